/*
 * Returns allVideos sorted for the current tab, highest first: tab 1 by views, every other tab by
 * dateUploaded. sortedByDescending returns a new list and leaves allVideos as it was.
 */
package com.dorvaro.activities

import com.dorvaro.model.VideoModel

internal fun MainActivity.sortVideosByTab(): List<VideoModel> = when (currentTab) {
    1 -> allVideos.sortedByDescending { it.views }
    2 -> allVideos.sortedByDescending { it.dateUploaded }
    else -> allVideos.sortedByDescending { it.dateUploaded }
}
