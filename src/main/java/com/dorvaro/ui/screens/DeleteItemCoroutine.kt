/*
 * Deletes an item through the API, using the torrent endpoint for a TorrentItem and the download
 * endpoint for anything else, then calls refreshData with the shared states.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState
import com.dorvaro.model.DownloadableItem
import com.dorvaro.model.TorrentItem
import com.dorvaro.network.ApiClient

internal suspend fun deleteItemCoroutine(item: DownloadableItem, items: MutableState<List<DownloadableItem>>, error: MutableState<String?>, isLoading: MutableState<Boolean>) {
    try {
        if (item is TorrentItem) {
            ApiClient.service.deleteTorrent(item.id)
        } else {
            ApiClient.service.deleteDownload(item.id)
        }
        refreshData(items, error, isLoading)
    } catch (e: Exception) {
        // Failures thrown by refreshData also land here and show this same message.
        error.value = "Failed to delete"
    }
}
