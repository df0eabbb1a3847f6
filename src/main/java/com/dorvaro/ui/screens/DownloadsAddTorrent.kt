/*
 * Sends the add-torrent request for the magnet link held in state and marks the add as in progress
 * for the whole call. When the response succeeds and has a body, it clears the link, closes the
 * dialog and refreshes the list, and then starts file selection for the returned torrent.
 */
package com.dorvaro.ui.screens

import androidx.compose.runtime.MutableState

import com.dorvaro.model.AddTorrentRequest
import com.dorvaro.model.DownloadableItem
import com.dorvaro.model.TorrentItem
import com.dorvaro.network.ApiClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Adds the entered magnet link as a torrent, refreshes the list and opens the file selection for it.
 */
internal class DownloadsAddTorrent(private val startFileSelection: (TorrentItem) -> Job, private val isAddingState: MutableState<Boolean>, private val magnetLinkState: MutableState<String>, private val showAddDialogState: MutableState<Boolean>, private val itemsState: MutableState<List<DownloadableItem>>, private val errorState: MutableState<String?>, private val isLoadingState: MutableState<Boolean>) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        isAddingState.value = true
        try {
            val response = ApiClient.service.addTorrent(AddTorrentRequest(magnetLinkState.value))
            // A failed status or an empty body closes the dialog with a fixed message but leaves
            // the magnet link in place.
            if (response.isSuccessful && response.body() != null) {
                val item = response.body()!!
                magnetLinkState.value = ""
                showAddDialogState.value = false
                refreshData(
                    itemsState,
                    errorState,
                    isLoadingState
                )
                startFileSelection(item)
            } else {
                errorState.value = "Failed to add torrent"
                showAddDialogState.value = false
            }
        } catch (e: Exception) {
            // An exception leaves the dialog open, and a null message is concatenated as the text
            // null.
            errorState.value = "Failed to add: " + e.message
        } finally {
            // Runs on every exit path, so the add button stops showing progress.
            isAddingState.value = false
        }
    }
}
