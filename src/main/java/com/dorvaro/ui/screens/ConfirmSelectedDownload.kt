/*
 * Sends the chosen file indices for the selected torrent to the server, then closes file selection
 * and refreshes the items. Any exception sets a fixed error message instead.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState
import com.dorvaro.model.ConfirmTorrentRequest
import com.dorvaro.model.DownloadableItem
import com.dorvaro.model.TorrentItem
import com.dorvaro.network.ApiClient

internal suspend fun confirmSelectedDownload(
    isConfirming: MutableState<Boolean>,
    selectedFileIndices: MutableState<Set<Int>>,
    selectedTorrentForFiles: MutableState<TorrentItem?>,
    showFileSelection: MutableState<Boolean>,
    items: MutableState<List<DownloadableItem>>,
    error: MutableState<String?>,
    isLoading: MutableState<Boolean>,
) {
    // isConfirming stays true for the whole request and is cleared in finally, so it resets on
    // success and failure alike.
    isConfirming.value = true
    try {
        val request = ConfirmTorrentRequest(selectedFileIndices.value.toList())
        ApiClient.service.confirmTorrent(selectedTorrentForFiles.value!!.id, request)
        // The selection state is cleared only after confirmTorrent returns without throwing.
        showFileSelection.value = false
        selectedTorrentForFiles.value = null
        refreshData(items, error, isLoading)
    } catch (e: Exception) {
        error.value = "Failed to start download"
    } finally {
        isConfirming.value = false
    }
}
