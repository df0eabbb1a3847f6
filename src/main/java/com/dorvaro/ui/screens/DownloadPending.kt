/*
 * Submits the pending download to the server and updates the shared dialog state. It raises the
 * busy flag and clears any old error first. On success it closes the dialog, drops the pending
 * item and navigates to downloads. On failure it stores a message instead.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState
import com.dorvaro.model.DownloadRequest
import com.dorvaro.network.ApiClient

suspend fun downloadPending(
    onNavigateToDownloads: (String?) -> Unit,
    isDownloading: MutableState<Boolean>,
    downloadError: MutableState<String?>,
    pendingDownload: MutableState<DownloadInfo?>,
    showDownloadDialog: MutableState<Boolean>
) {
    isDownloading.value = true
    downloadError.value = null
    try {
        // A null pending download throws here and is reported through the catch as an error
        // message.
        val request = DownloadRequest(
            pendingDownload.value!!.url,
            pendingDownload.value!!.filename
        )
        val response = ApiClient.service.startDownload(request)
        if (response.isSuccessful) {
            showDownloadDialog.value = false
            pendingDownload.value = null
            onNavigateToDownloads(null)
        } else {
            // For example, a 500 response shows "Server error: 500" and leaves the dialog and
            // pending item in place.
            downloadError.value = "Server error: ${response.code()}"
        }
    } catch (e: Exception) {
        downloadError.value = "Error: ${e.message}"
    } finally {
        // Runs on every path, so the busy flag is always cleared.
        isDownloading.value = false
    }
}
