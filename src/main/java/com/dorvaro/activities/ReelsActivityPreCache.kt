package com.dorvaro.activities

import android.net.Uri
import androidx.media3.datasource.DataSpec
import com.dorvaro.utils.VideoCacheManager
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Pre-caches the first 1 MB of the next 2 reels. Both run in parallel
 * and are awaited before returning.
 */
internal suspend fun ReelsActivity.preCacheAround(position: Int) {
    // Waits for both prefetches. Read errors are caught inside each job, so one failing does not
    // cancel the other.
    coroutineScope {
        val jobs = (1..2).map { offset ->
            async {
                val nextReel = reelAdapter.getReelAt(position + offset)
                // A missing reel or URL skips that offset.
                val url = nextReel?.videoUrl ?: return@async
                try {
                    val dataSource = VideoCacheManager
                        .getCacheDataSourceFactory(this@preCacheAround)
                        .createDataSource()
                    // Requests bytes 0 through 1,048,575, which is 1 MiB.
                    val dataSpec = DataSpec(Uri.parse(url), 0L, 1024L * 1024L)
                    val buffer = ByteArray(64 * 1024)
                    // Closed in finally, so a failed open or read still releases the connection
                    // and the cache lock.
                    try {
                        dataSource.open(dataSpec)
                        var totalRead = 0
                        // Reads in 64 KiB chunks, at most 16 reads, and stops early at end of stream.
                        while (totalRead < 1024 * 1024) {
                            val bytesRead = dataSource.read(buffer, 0, buffer.size)
                            if (bytesRead == -1) break
                            totalRead += bytesRead
                        }
                    } finally {
                        dataSource.close()
                    }
                } catch (e: Exception) { /* Don't crash on pre-cache failure */ }
            }
        }
        jobs.awaitAll()
    }
}
