/*
 * Sends the pending magnet link, together with the current page URL, to the server as a new
 * torrent. It mirrors the download flow: the busy flag and error are reset first, and success
 * closes the dialog and navigates to downloads.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState
import com.dorvaro.model.AddTorrentRequest
import com.dorvaro.network.ApiClient

suspend fun addMagnet(
    onNavigateToDownloads: (String?) -> Unit,
    isAddingMagnet: MutableState<Boolean>,
    magnetError: MutableState<String?>,
    pendingMagnet: MutableState<String?>,
    currentUrl: MutableState<String?>,
    showMagnetDialog: MutableState<Boolean>
) {
    isAddingMagnet.value = true
    magnetError.value = null
    try {
        // A null pending magnet throws here and is reported through the catch, while the URL may
        // be null.
        val request = AddTorrentRequest(
            pendingMagnet.value!!,
            currentUrl.value
        )
        val response = ApiClient.service.addTorrent(request)
        if (response.isSuccessful) {
            val torrent = response.body()
            showMagnetDialog.value = false
            pendingMagnet.value = null
            // The id is null when the response has no body, so navigation then receives null, as
            // the download flow always passes.
            onNavigateToDownloads(torrent?.id)
        } else {
            magnetError.value = "Server error: ${response.code()}"
        }
    } catch (e: Exception) {
        magnetError.value = "Error: ${e.message}"
    } finally {
        isAddingMagnet.value = false
    }
}
