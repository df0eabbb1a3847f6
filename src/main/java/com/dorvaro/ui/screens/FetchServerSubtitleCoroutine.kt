package com.dorvaro.ui.screens

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.dorvaro.model.SubtitleFile
import com.dorvaro.network.ApiClient
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

internal class FetchServerSubtitleCoroutine(
        private val sub: SubtitleFile,
        private val parsedSubtitles: MutableState<List<SubtitleCue>>,
        private val currentSubtitle: MutableState<SubtitleInfo?>,
        private val savedSubtitleUri: MutableState<String?>,
        private val savedSubtitleName: MutableState<String?>,
        private val showSubtitleMenu: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val url = ApiClient.getStreamUrl(sub.path)
        val request = Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer ${ApiClient.getAuthToken()}")
                .build()

        val client = OkHttpClient.Builder().build()
        // execute() blocks until the response arrives, so this coroutine occupies its thread for
        // the whole download.
        val response = client.newCall(request).execute()
        // An error status is thrown to the caller, which logs it and leaves the subtitle as it was.
        if (!response.isSuccessful) response.use { throw IOException("HTTP ${it.code}") }
        // A missing body becomes empty text, which is still parsed and applied rather than treated
        // as an error.
        val text = response.body?.string() ?: ""

        val cues = parseSrtLines(text.lines())

        withContext(Dispatchers.Main) {
            parsedSubtitles.value = cues
            // Uri.EMPTY is used because the cues are already in memory and no local file backs
            // them.
            currentSubtitle.value = SubtitleInfo(Uri.EMPTY, sub.name)
            savedSubtitleUri.value = "server://${sub.path}"
            savedSubtitleName.value = sub.name
            showSubtitleMenu.value = false
        }
    }
}
