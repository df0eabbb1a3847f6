/*
 * Fetches the list of subtitles available for one video and publishes it to serverSubtitles. A
 * non-success response keeps the old list, a null body gives an empty list, and any exception is
 * logged; the finally block clears the loading flag in every case.
 */
package com.dorvaro.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.dorvaro.model.SubtitleFile
import com.dorvaro.network.ApiClient
import kotlinx.coroutines.CoroutineScope

internal class LoadServerSubtitlesCoroutine(
        private val videoPath: String,
        private val serverSubtitles: MutableState<List<SubtitleFile>>,
        private val isLoadingSubtitles: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val response = ApiClient.service.getVideoSubtitles(videoPath)
            if (response.isSuccessful) {
                serverSubtitles.value = response.body()?.subtitles ?: emptyList()
            }
        } catch (e: Exception) {
            Log.e("PlayerScreen", "Failed to load subtitles", e)
        } finally {
            isLoadingSubtitles.value = false
        }
    }
}
