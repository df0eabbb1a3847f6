/*
 * Asks the API for the saved playback position of one video and, when it is past ten seconds,
 * stores it in savedPosition and seeks the player there on the main thread. Failed responses, null
 * bodies and short positions leave the player where it is, and exceptions from the call reach the
 * caller.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.dorvaro.network.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RestoreProgressCoroutine(
        private val videoPath: String,
        private val exoPlayer: ExoPlayer,
        private val savedPosition: MutableState<Long>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val response = ApiClient.service.getProgress(videoPath)
        if (response.isSuccessful) {
            response.body()?.let { progress ->
                if (progress.positionMs > 0) {
                    // The player is touched from the main thread, where ExoPlayer is normally
                    // accessed.
                    withContext(Dispatchers.Main) {
                        // Only restore if progress is significant (> 10 seconds)
                        if (progress.positionMs > 10000) {
                            savedPosition.value = progress.positionMs
                            exoPlayer.seekTo(progress.positionMs)
                        }
                    }
                }
            }
        }
    }
}
