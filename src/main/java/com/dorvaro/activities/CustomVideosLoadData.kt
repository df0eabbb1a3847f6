/*
 * Loads a library's collections and videos into the activity and switches the screen between the
 * empty layout and the scrolling content. Videos are fetched and sorted newest first, then
 * collection counts are recomputed from them, so allVideos must be assigned before counting;
 * showAllVideos renders the list last.
 */
package com.dorvaro.activities

import androidx.core.view.isVisible
import com.dorvaro.model.VideoModel
import com.dorvaro.network.CustomVideoRepository

/**
 * CustomVideosLoadData — Collections + Videos data loading
 */
internal suspend fun CustomVideosActivity.loadCollectionsAndVideos(libraryKey: String) {
    val rawCollections = CustomVideoRepository.getCollections(libraryKey)
    // A video whose dateUploaded fails to parse sorts as time 0, so it lands after every dated
    // video.
    allVideos = CustomVideoRepository.getVideos(libraryKey)
        .sortedWith(compareByDescending<VideoModel> { parseUtcDate(it.dateUploaded)?.time ?: 0L })

    // Update collection counts
    collections = rawCollections.map { col ->
        val count = allVideos.count { it.collectionKey == col.key }
        // The repository's count is replaced, and a collection with no matching video gets 0.
        col.copy(videoCount = count)
    }

    binding.progressBar.isVisible = false

    if (allVideos.isEmpty() && collections.isEmpty()) {
        binding.layoutEmpty.isVisible = true
        binding.nestedScroll.isVisible = false
        return
    }

    binding.layoutEmpty.isVisible = false
    binding.nestedScroll.isVisible = true

    // Show/hide collections
    if (collections.isNotEmpty()) {
        binding.sectionCollections.isVisible = true
        collectionAdapter.submitList(collections)
    } else {
        binding.sectionCollections.isVisible = false
    }

    showAllVideos()
}
