/*
 * Shows one collection's videos in a two-column grid, with every setting taken from intent extras.
 * onCreate sets up the toolbar, adapter and grid before calling loadVideos. loadVideos starts a
 * coroutine in lifecycleScope that fetches the collection through a repository made for that call.
 * It drops unusable items, rebuilds their addresses and sorts them, then fills both the adapter
 * and the shared videos list. The click handler reads that same list to give the player the whole
 * ordered list and the tapped item's position.
 */
package com.dorvaro.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.dorvaro.adapter.VideoAdapter
import com.dorvaro.databinding.ActivityCollectionVideosBinding
import com.dorvaro.model.VideoModel
import com.dorvaro.network.Result
import com.dorvaro.network.VideoRepository
import com.dorvaro.utils.showToast
import kotlinx.coroutines.launch

/**
 * CollectionVideosActivity — Shows the videos of one collection.
 *
 * ‧ Fetches videos via VideoRepository.getVideosByCollection(guid)
 * ‧ Rebuilds CDN URLs using the library's own hostname + key (passed as extras)
 * ‧ Opens VideoPlayerActivity with the correct list index
 */
class CollectionVideosActivity : AppCompatActivity() {

    /**
     * Keys callers must use for the extras; onCreate reads each once and uses a default when one
     * is absent.
     */
    companion object {
        const val EXTRA_COLLECTION_GUID = "collection_guid"
        const val EXTRA_COLLECTION_NAME = "collection_name"
        const val EXTRA_LIBRARY_ID      = "library_id"
        const val EXTRA_API_KEY         = "api_key"
        const val EXTRA_CDN_HOSTNAME    = "cdn_hostname"
        const val EXTRA_LIBRARY_KEY     = "library_key"
    }

    private lateinit var binding: ActivityCollectionVideosBinding
    private lateinit var videoAdapter: VideoAdapter
    /**
     * Mirrors the list last sent to the adapter, so the click handler's index lookups match the
     * on-screen order; it stays empty until a load returns at least one item.
     */
    private val videos = mutableListOf<VideoModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this window out of screenshots, screen recordings and non-secure
        // displays.
        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_SECURE,
            android.view.WindowManager.LayoutParams.FLAG_SECURE
        )
        binding = ActivityCollectionVideosBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing GUID, API key or library key becomes a blank string and is passed on rather
        // than stopping the activity.
        val collectionGuid = intent.getStringExtra(EXTRA_COLLECTION_GUID) ?: ""
        val collectionName = intent.getStringExtra(EXTRA_COLLECTION_NAME) ?: "Collection"
        val libraryId      = intent.getLongExtra(EXTRA_LIBRARY_ID, 372500L)
        val apiKey         = intent.getStringExtra(EXTRA_API_KEY) ?: ""
        val cdnHostname    = intent.getStringExtra(EXTRA_CDN_HOSTNAME) ?: "videos.acmestudio.example"
        val libraryKey     = intent.getStringExtra(EXTRA_LIBRARY_KEY) ?: ""

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = collectionName
        binding.toolbar.setNavigationOnClickListener { finish() }

        videoAdapter = VideoAdapter(false) { video ->
            Intent(this@CollectionVideosActivity, VideoPlayerActivity::class.java).apply {
                putExtra("extra_video", video)
                // A copy is sent because the extra needs an ArrayList of Parcelables, and a copy
                // is not changed by later reloads.
                putParcelableArrayListExtra(
                    "extra_video_list",
                    ArrayList(videos)
                )
                // indexOf uses equals and returns the first match, or -1 if absent; tapping the
                // third tile after a load gives 2.
                putExtra("extra_video_index", videos.indexOf(video))
            }.also(::startActivity)
        }

        binding.rvCollectionVideos.apply {
            layoutManager = GridLayoutManager(this@CollectionVideosActivity, 2)
            adapter = videoAdapter
        }

        loadVideos(libraryId, apiKey, collectionGuid, cdnHostname, libraryKey)
    }

    private fun loadVideos(
        libraryId: Long,
        apiKey: String,
        collectionGuid: String,
        cdnHostname: String,
        libraryKey: String
    ) {
        // Only the spinner shows during a fetch; the Success and Error branches hide it again, but
        // Loading leaves it visible.
        binding.progressBar.visibility    = View.VISIBLE
        binding.layoutEmpty.visibility   = View.GONE
        binding.rvCollectionVideos.visibility = View.GONE

        // Each load builds a new repository from the passed library ID and key.
        val repo = VideoRepository(libraryId, apiKey)

        lifecycleScope.launch {
            // Success drops null items and blank-guid items, rebuilds URLs and sorts by
            // dateUploaded in descending order; the coroutine is cancelled when the activity is
            // destroyed.
            when (val result = repo.getVideosByCollection(collectionGuid)) {
                is Result.Success -> {
                    // Rebuild CDN URLs with the collection's hostname and key
                    val items = result.data.items
                        .filterNotNull()
                        .filter { it.guid.isNotBlank() }
                        .map { it.withCdn(cdnHostname, libraryKey) }
                        .sortedByDescending { it.dateUploaded }

                    binding.progressBar.visibility = View.GONE
                    // An empty result shows the empty layout, keeps the grid hidden and leaves the
                    // videos list as it was.
                    if (items.isEmpty()) {
                        binding.layoutEmpty.visibility = View.VISIBLE
                    } else {
                        // Clearing first makes a repeat load replace the list instead of appending
                        // to it.
                        videos.clear()
                        videos.addAll(items)
                        binding.rvCollectionVideos.visibility = View.VISIBLE
                        videoAdapter.submitList(items)
                    }
                }
                is Result.Loading -> Unit
                is Result.Error -> {
                    // On error, the empty layout shows together with a toast that carries the
                    // error message.
                    binding.progressBar.visibility = View.GONE
                    binding.layoutEmpty.visibility = View.VISIBLE
                    showToast("Failed to load videos: ${result.message}")
                }
            }
        }
    }
}
