/*
 * Pauses a torrent or a direct download through the matching API endpoint, waits 500 ms, then
 * passes the shared states to refreshData.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState
import com.dorvaro.model.DownloadItem
import com.dorvaro.model.DownloadableItem
import com.dorvaro.model.TorrentItem
import com.dorvaro.network.ApiClient
import kotlinx.coroutines.delay

internal suspend fun pauseItemCoroutine(item: DownloadableItem, items: MutableState<List<DownloadableItem>>, error: MutableState<String?>, isLoading: MutableState<Boolean>) {
    try {
        // Only TorrentItem and DownloadItem get a request; any other subtype returns at once,
        // without refreshing or setting an error.
        when (item) {
            is TorrentItem -> {
                ApiClient.service.pauseTorrent(item.id)
                delay(500)
            }
            is DownloadItem -> {
                ApiClient.service.pauseDownload(item.id)
                delay(500)
            }
            else -> return
        }
        refreshData(items, error, isLoading)
    } catch (e: Exception) {
        // Any exception from the pause call or the refresh replaces the error state with this
        // fixed text.
        error.value = "Failed to pause"
    }
}
