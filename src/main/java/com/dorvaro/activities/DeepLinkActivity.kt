/*
 * Resolves an incoming VIEW link to a video, opens the player and closes itself in every outcome.
 * handleIntent extracts the id, and fetchVideoAndOpen searches the selected custom library first.
 * If that misses, it queries VideoRepository with the selected API id and key, and openPlayer
 * hands the match to VideoPlayerActivity.
 */
package com.dorvaro.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dorvaro.databinding.ActivityDeepLinkBinding
import com.dorvaro.model.VideoModel
import com.dorvaro.network.CustomVideoRepository
import com.dorvaro.network.Result
import com.dorvaro.network.VideoRepository
import com.dorvaro.utils.PreferencesManager
import kotlinx.coroutines.launch

class DeepLinkActivity : AppCompatActivity() {

    private lateinit var binding: ActivityDeepLinkBinding
    private lateinit var prefs: PreferencesManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeepLinkBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = PreferencesManager.getInstance(this)
        
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        val appLinkAction = intent?.action
        val appLinkData = intent?.data
        
        // Any other action, or a missing data URI, finishes at once with no message.
        if (Intent.ACTION_VIEW == appLinkAction && appLinkData != null) {
            // For a path like /watch/abc123 this yields abc123; a path ending in a slash yields an
            // empty string and takes the Invalid Link branch.
            val videoId = appLinkData.path?.substringAfterLast("/") // last path segment is the video id
            if (!videoId.isNullOrBlank()) {
                fetchVideoAndOpen(videoId)
            } else {
                Toast.makeText(this, "Invalid Link", Toast.LENGTH_SHORT).show()
                finish()
            }
        } else {
            finish()
        }
    }

    private fun fetchVideoAndOpen(videoId: String) {
        lifecycleScope.launch {
            // Check Custom Library First
            val libKey = prefs.selectedLibraryId
            // An empty selected library id skips the custom lookup entirely.
            if (libKey.isNotEmpty()) {
                val customVideos = CustomVideoRepository.getVideos(libKey)
                val foundCustom = customVideos.find { it.guid == videoId }
                if (foundCustom != null) {
                    openPlayer(foundCustom)
                    return@launch
                }
            }

            // Check Bunny Library
            val libApiId = prefs.selectedLibraryApiId
            val libApiKey = prefs.selectedLibraryApiKey
            val repo = VideoRepository(libApiId, libApiKey)
            // The response is matched by guid again after null items are dropped, and a failed
            // result falls through to the not-found message.
            val result = repo.getVideos(guid = videoId)
            
            if (result is Result.Success) {
                val foundBunny = result.data.items.filterNotNull().find { it.guid == videoId }
                if (foundBunny != null) {
                    openPlayer(foundBunny)
                    return@launch
                }
            }

            Toast.makeText(this@DeepLinkActivity, "Video not found or access denied", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun openPlayer(video: VideoModel) {
        val intent = Intent(this, VideoPlayerActivity::class.java).apply {
            putExtra("extra_video", video)
            // CLEAR_TOP clears activities above an existing player instance, and finish afterwards
            // removes this screen from the back stack.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
        finish()
    }
}
