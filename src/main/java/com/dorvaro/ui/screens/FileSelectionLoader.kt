/*
 * Polls the server for a torrent's file list, up to ten tries two seconds apart, writing into
 * Compose state the caller owns. The first non-empty list selects every file and opens the
 * selection step. The loading flag is always cleared at the end, and the error is set only if no
 * list arrived.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState
import com.dorvaro.model.TorrentFile
import com.dorvaro.model.TorrentItem
import com.dorvaro.network.ApiClient
import kotlinx.coroutines.delay

/**
 * Polls torrent file metadata so the UI can present the selection step.
 */
class FileSelectionLoader(
    private val torrent: TorrentItem,
    private val torrentFiles: MutableState<List<TorrentFile>>,
    private val selectedFileIndices: MutableState<Set<Int>>,
    private val showFileSelection: MutableState<Boolean>,
    private val isLoadingFiles: MutableState<Boolean>,
    private val error: MutableState<String?>
) {
    suspend fun load() {
        var attempts = 0
        var filesLoaded = false
        while (attempts < 10 && !filesLoaded) {
            try {
                val response = ApiClient.service.getTorrentFiles(torrent.id)
                if (response.isSuccessful && response.body() != null) {
                    torrentFiles.value = response.body()!!.files
                    // An empty list is stored but not accepted, so polling continues while
                    // metadata is still arriving.
                    if (torrentFiles.value.isNotEmpty()) {
                        selectedFileIndices.value = torrentFiles.value.indices.toSet()
                        showFileSelection.value = true
                        filesLoaded = true
                    }
                }
            } catch (e: Exception) {
                // Failures count as an attempt and are retried below
            }

            if (!filesLoaded) {
                // The wait is skipped after the tenth miss, so the worst case is ten requests with
                // nine 2-second waits.
                attempts++
                if (attempts < 10) delay(2000)
            }
        }

        isLoadingFiles.value = false

        if (!filesLoaded) {
            error.value = "Could not retrieve file list. Please wait for metadata and try again."
        }
    }
}
