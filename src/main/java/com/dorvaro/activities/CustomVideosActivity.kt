/*
 * Shows videos from custom libraries that are read once from a Firebase Realtime Database node and
 * grouped into collections. onCreate wires two lists and then calls loadCustomLibraries, whose
 * result picks the path: an empty state, a direct selectLibrary call for a single library, or a
 * spinner picker for several. selectLibrary stores the choice and passes its key to loadData,
 * which launches the fetch of collections and videos in lifecycleScope. allVideos is shared state:
 * showAllVideos shows it whole, showCollectionVideos filters it by collection key, and the player
 * intent receives it as the playlist. isCollectionSelected lets Back return from a collection to
 * all videos before leaving.
 */
package com.dorvaro.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dorvaro.adapter.CustomCollectionAdapter
import com.dorvaro.adapter.VideoAdapter
import com.dorvaro.databinding.ActivityCustomVideosBinding
import com.dorvaro.model.VideoModel
import com.dorvaro.network.CustomCollection

import kotlinx.coroutines.launch

class CustomVideosActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_LIBRARY_KEY  = "cv_library_key"
        const val EXTRA_LIBRARY_NAME = "cv_library_name"
    }

    lateinit var binding: ActivityCustomVideosBinding
    private lateinit var videoAdapter: VideoAdapter
    lateinit var collectionAdapter: CustomCollectionAdapter

    var allVideos:   List<VideoModel>      = emptyList()
    var collections: List<CustomCollection> = emptyList()

    private var allCustomLibraries: List<CustomLibrary> = emptyList()
    private var selectedLibrary: CustomLibrary? = null

    private var isCollectionSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        binding = ActivityCustomVideosBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Back first leaves a collection view. Only when all videos are already shown does the
        // callback disable itself and re-dispatch, so the next handler in line, normally finishing
        // the activity, runs instead of looping back here.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isCollectionSelected) showAllVideos()
                else { isEnabled = false; onBackPressedDispatcher.onBackPressed() }
            }
        })

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = "Videos"
        // The toolbar navigation icon finishes directly and skips the collection-aware Back
        // handling above.
        binding.toolbar.setNavigationOnClickListener { finish() }

        videoAdapter = VideoAdapter(false) { video ->
            startActivity(Intent(this, VideoPlayerActivity::class.java).apply {
                putExtra("extra_video", video)
                // The whole unfiltered allVideos list is passed, even while a single collection is
                // shown.
                putParcelableArrayListExtra("extra_video_list", ArrayList(allVideos))
                // indexOf returns -1 when the video is not in allVideos, and coerceAtLeast maps
                // that to 0, so -1 becomes 0 while 5 stays 5.
                putExtra("extra_video_index", allVideos.indexOf(video).coerceAtLeast(0))
            })
        }
        binding.rvCustomVideos.layoutManager = GridLayoutManager(this, 2)
        binding.rvCustomVideos.adapter = videoAdapter
        // Both lists leave scrolling to nestedScroll, which showAllVideos and showCollectionVideos
        // also scroll in code.
        binding.rvCustomVideos.isNestedScrollingEnabled = false

        collectionAdapter = CustomCollectionAdapter { col -> showCollectionVideos(col) }
        binding.rvCustomCollections.layoutManager = LinearLayoutManager(this)
        binding.rvCustomCollections.adapter = collectionAdapter
        binding.rvCustomCollections.isNestedScrollingEnabled = false

        loadCustomLibraries()
    }

    // ── Load all custom libraries ─────────────────────────────────────────────

    private fun loadCustomLibraries() {
        // Only the progress bar is visible while the read runs. onDataChange or onCancelled then
        // decides which view replaces it.
        binding.progressBar.visibility  = View.VISIBLE
        binding.nestedScroll.visibility = View.GONE
        binding.layoutEmpty.visibility  = View.GONE

        FirebaseDatabase.getInstance("https://video-db.example")
            .getReference("custom_libraries")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // Children without a key or a string name are dropped. A missing emoji falls
                    // back to 🎬, and a missing description falls back to an empty string.
                    val libs = snapshot.children.mapNotNull { child ->
                        val key   = child.key ?: return@mapNotNull null
                        val name  = child.child("name").getValue(String::class.java) ?: return@mapNotNull null
                        val emoji = child.child("emoji").getValue(String::class.java) ?: "🎬"
                        val desc  = child.child("description").getValue(String::class.java) ?: ""
                        CustomLibrary(key, name, emoji, desc)
                    }
                    allCustomLibraries = libs
                    binding.progressBar.visibility = View.GONE

                    if (libs.isEmpty()) {
                        binding.layoutEmpty.visibility = View.VISIBLE
                    } else if (libs.size == 1) {
                        // Only one library — skip picker, load it directly
                        selectLibrary(libs.first())
                    } else {
                        // Multiple libraries — show picker
                        showLibraryPicker(libs)
                    }
                }
                // A failed read shows the same empty layout as zero libraries, with no retry.
                override fun onCancelled(error: DatabaseError) {
                    binding.progressBar.visibility = View.GONE
                    binding.layoutEmpty.visibility = View.VISIBLE
                }
            })
    }

    private fun showLibraryPicker(libs: List<CustomLibrary>) {
        supportActionBar?.title = "Choose Library"
        binding.tvVideosHeader.text = "Select a library to browse"

        // Add a spinner row dynamically
        val spinnerRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            // setPadding takes raw pixels, not dp.
            setPadding(48, 24, 48, 8)
        }
        val spinner = Spinner(this)
        // Labels join emoji and name. onItemSelected maps pos straight back into libs, so labels
        // and libs must keep the same order.
        val names   = libs.map { "${it.emoji}  ${it.name}" }
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, names)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                selectLibrary(libs[pos])
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }
        spinnerRow.addView(spinner, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))

        // Insert spinner at top of nestedScroll content
        val contentParent = binding.nestedScroll.getChildAt(0) as? LinearLayout
        // If the scroll view's first child is not a LinearLayout, the safe cast yields null and
        // the picker row is not added at all.
        contentParent?.addView(spinnerRow, 0)
        binding.nestedScroll.visibility = View.VISIBLE

        // Auto-select the first library
        selectLibrary(libs.first())
    }

    private fun selectLibrary(lib: CustomLibrary) {
        selectedLibrary = lib
        // The title switches from "Choose Library" to the chosen library's emoji and name.
        supportActionBar?.title = "${lib.emoji} ${lib.name}"
        loadData(lib.key)
    }

    // ── Load data for selected library ────────────────────────────────────────

    private fun loadData(libraryKey: String) {
        binding.progressBar.visibility = View.VISIBLE
        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch {
            loadCollectionsAndVideos(libraryKey)
        }
    }

    // ── Show all videos ───────────────────────────────────────────────────────

    fun showAllVideos() {
        isCollectionSelected = false
        binding.tvVideosHeader.text   = "All Videos"
        // selectAll keeps the collection list in step with the unfiltered view.
        collectionAdapter.selectAll()
        // An empty list hides the grid instead of leaving an empty RecyclerView visible.
        binding.rvCustomVideos.visibility = if (allVideos.isEmpty()) View.GONE else View.VISIBLE
        videoAdapter.submitList(allVideos)
        binding.nestedScroll.smoothScrollTo(0, 0)
    }

    private fun showCollectionVideos(col: CustomCollection) {
        isCollectionSelected = true
        binding.tvVideosHeader.text = "${col.emoji} ${col.name}"
        // A video belongs to a collection only when its collectionKey equals col.key. If no video
        // matches, the grid is hidden.
        val filtered = allVideos.filter { it.collectionKey == col.key }
        binding.rvCustomVideos.visibility = if (filtered.isEmpty()) View.GONE else View.VISIBLE
        videoAdapter.submitList(filtered)
        // post defers the scroll until after the pending layout pass, so sectionVideosHeader.top
        // reads its laid-out position rather than a stale one.
        binding.nestedScroll.post {
            val targetY = binding.sectionVideosHeader.top
            binding.nestedScroll.smoothScrollTo(0, targetY)
        }
    }
}
