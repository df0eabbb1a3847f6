/*
 * Builds CacheDataSource factories that read media through one SimpleCache, created on the first
 * call and reused for the life of the process. The cache stores bytes under the app's cache folder
 * and falls back to a DefaultDataSource, which covers network and local URIs.
 */
package com.dorvaro.utils

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/** One disk cache of video bytes (up to 200 MB, least recently used go first) shared by every player. */
object VideoCacheManager {
    private const val MAX_BYTES = 200L * 1024 * 1024
    private var cache: SimpleCache? = null

    @Synchronized
    private fun cache(context: Context): SimpleCache = cache ?: SimpleCache(
        File(context.cacheDir, "video_cache"),
        LeastRecentlyUsedCacheEvictor(MAX_BYTES),
        StandaloneDatabaseProvider(context.applicationContext)
    ).also { cache = it }

    /**
     * With FLAG_IGNORE_CACHE_ON_ERROR, a read that fails in the cache goes on from the upstream
     * source instead of failing playback.
     */
    fun getCacheDataSourceFactory(context: Context): CacheDataSource.Factory = CacheDataSource.Factory()
        .setCache(cache(context))
        .setUpstreamDataSourceFactory(DefaultDataSource.Factory(context.applicationContext, DefaultHttpDataSource.Factory()))
        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
}
