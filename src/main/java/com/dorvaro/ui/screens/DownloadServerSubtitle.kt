/*
 * Builds a coroutine block that runs FetchServerSubtitleCoroutine on the IO dispatcher, handing it
 * the subtitle and all five state holders. Any exception it throws is logged here and not
 * rethrown.
 */
package com.dorvaro.ui.screens

import android.util.Log
import androidx.compose.runtime.MutableState
import com.dorvaro.model.SubtitleFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun downloadServerSubtitle(
    sub: SubtitleFile,
    parsedSubtitles: MutableState<List<SubtitleCue>>,
    currentSubtitle: MutableState<SubtitleInfo?>,
    savedSubtitleUri: MutableState<String?>,
    savedSubtitleName: MutableState<String?>,
    showSubtitleMenu: MutableState<Boolean>
): suspend CoroutineScope.() -> Unit = {
    try {
        // The download itself runs off the main thread
        withContext(
            Dispatchers.IO,
            FetchServerSubtitleCoroutine(sub, parsedSubtitles, currentSubtitle, savedSubtitleUri, savedSubtitleName, showSubtitleMenu)
        )
    } catch (e: Exception) {
        // Failures are only logged, so each state holder keeps whatever value it held when the
        // exception was thrown.
        Log.e("PlayerScreen", "Failed to download subtitle", e)
    }
}
