/*
 * Packages a call to refreshVideos as a suspend lambda that can be passed straight to launch. The
 * scope argument is unused, and every input comes from the constructor fields.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState
import com.dorvaro.model.VideoFile
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class RefreshVideosCoroutine(
    private val retryCount: AtomicReference<Int?>,
    private val maxRetries: Int,
    private val isLoading: MutableState<Boolean>,
    private val videos: MutableState<List<VideoFile>>,
    private val error: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        refreshVideos(
            retryCount = retryCount,
            maxRetries = maxRetries,
            isLoading = isLoading,
            videos = videos,
            error = error
        )
    }
}
