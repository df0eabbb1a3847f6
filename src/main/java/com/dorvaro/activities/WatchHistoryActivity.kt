/*
 * Shows the locally stored watch history in a two-column grid and lets the user clear it or reopen
 * a video. Each load first fetches the libraries for the current plan, stores their keys, then
 * rebuilds the list, and every click is checked against those keys before VideoPlayerActivity
 * starts. Until the first fetch finishes the set is empty, so only videos with a blank libraryKey
 * open.
 */
package com.dorvaro.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.dorvaro.adapter.VideoAdapter
import com.dorvaro.databinding.ActivityWatchHistoryBinding
import com.dorvaro.model.VideoModel
import com.dorvaro.utils.LibraryManager
import com.dorvaro.utils.PreferencesManager
import kotlinx.coroutines.launch

class WatchHistoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWatchHistoryBinding
    private lateinit var prefs: PreferencesManager
    private lateinit var adapter: VideoAdapter
    /**
     * Keys of libraries the plan allows; replaced on every create and resume, and read only by
     * onVideoClicked.
     */
    private var accessibleLibraryKeys: Set<String> = emptySet()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWatchHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = PreferencesManager.getInstance(this)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { finish() }

        adapter = VideoAdapter(false) { video ->
            onVideoClicked(video)
        }
        binding.rvHistory.layoutManager = GridLayoutManager(this, 2)
        binding.rvHistory.adapter = adapter

        binding.btnClearHistory.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("Clear History")
                .setMessage("Remove all watch history?")
                .setPositiveButton("Clear") { _, _ ->
                    prefs.clearWatchHistory()
                    // Reloads straight away so the grid swaps to the empty layout without waiting
                    // for resume.
                    loadHistory()
                }
                .setNegativeButton("Cancel", null)
                .show()
        }

        // The history is shown only after the library list arrives, so both stay in step.
        lifecycleScope.launch {
            val libs = LibraryManager.getLibrariesForPlan(prefs.planType, prefs)
            accessibleLibraryKeys = libs.map { it.key }.toSet()
            loadHistory()
        }
    }

    /**
     * Repeats the fetch on each return, picking up plan changes and newly watched videos; on first
     * start it runs right after onCreate's launch, so two fetches happen.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            val libs = LibraryManager.getLibrariesForPlan(prefs.planType, prefs)
            accessibleLibraryKeys = libs.map { it.key }.toSet()
            loadHistory()
        }
    }

    private fun onVideoClicked(video: VideoModel) {
        // A blank libraryKey skips the check and always plays; otherwise the key must be in the
        // plan's set, e.g. a key absent from it shows the locked dialog.
        if (video.libraryKey.isNotBlank() && !accessibleLibraryKeys.contains(video.libraryKey)) {
            AlertDialog.Builder(this)
                .setTitle("Not Available")
                .setMessage("🔒 This video is not available under your current plan.\n\nThe library it belongs to is not included in your subscription.")
                .setPositiveButton("OK", null)
                .show()
        } else {
            val intent = Intent(this, VideoPlayerActivity::class.java)
            intent.putExtra("extra_video", video)
            startActivity(intent)
        }
    }

    private fun loadHistory() {
        val history = prefs.getWatchHistory()
        // On empty the adapter keeps its old list but the grid is hidden, so only the empty layout
        // shows.
        if (history.isEmpty()) {
            binding.rvHistory.visibility = View.GONE
            binding.layoutEmpty.visibility = View.VISIBLE
        } else {
            binding.rvHistory.visibility = View.VISIBLE
            binding.layoutEmpty.visibility = View.GONE
            adapter.submitList(history)
        }
    }
}
