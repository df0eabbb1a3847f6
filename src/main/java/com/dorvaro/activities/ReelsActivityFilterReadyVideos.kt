package com.dorvaro.activities

import com.dorvaro.model.ReelModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

/**
 * Filters [list] to only those whose video is ready for playback.
 * Runs readiness checks in parallel.
 */
internal suspend fun ReelsActivity.filterReadyVideosBody(list: List<ReelModel>): List<ReelModel> {
    // Readiness checks run on the IO dispatcher, and awaitAll keeps the results in the same order
    // as the input list.
    val now = System.currentTimeMillis()
    val oneHourMillis = 60 * 60 * 1000L

    return withContext(Dispatchers.IO) {
        list.map { reel ->
            async {
                // A missing timestamp becomes 0, so that reel counts as older than an hour and
                // skips the check.
                val timestamp = reel.timestamp ?: 0L
                val vid = reel.id.orEmpty()
                if (now - timestamp > oneHourMillis) {
                    // Older than an hour: kept without a readiness check
                    reel
                } else if (isReadyForPlayback(vid)) {
                    reel
                } else null
            }
        }.awaitAll().filterNotNull()
    }
}
