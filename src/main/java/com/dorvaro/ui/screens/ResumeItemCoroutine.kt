/*
 * Resumes a torrent or a direct download through the API, sets showResumeWarning when a successful
 * download response reports fromBeginning, waits 500 ms, then calls refreshData with the shared
 * states.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState
import com.dorvaro.model.DownloadItem
import com.dorvaro.model.DownloadableItem
import com.dorvaro.model.TorrentItem
import com.dorvaro.network.ApiClient
import kotlinx.coroutines.delay

internal suspend fun resumeItemCoroutine(item: DownloadableItem, items: MutableState<List<DownloadableItem>>, error: MutableState<String?>, isLoading: MutableState<Boolean>, showResumeWarning: MutableState<Boolean>) {
    try {
        // Types other than TorrentItem and DownloadItem return early and skip the refresh.
        when (item) {
            is TorrentItem -> {
                ApiClient.service.resumeTorrent(item.id)
                delay(500)
            }
            is DownloadItem -> {
                val response = ApiClient.service.resumeDownload(item.id)
                if (response.isSuccessful) {
                    val body = response.body()
                    // The == true check treats a null body or a null flag as no warning, and this
                    // function never resets the flag.
                    if (body?.fromBeginning == true) {
                        showResumeWarning.value = true
                    }
                }
                delay(500)
            }
            else -> return
        }
        refreshData(items, error, isLoading)
    } catch (e: Exception) {
        error.value = "Failed to resume"
    }
}
