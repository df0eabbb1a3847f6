/*
 * Renders one row of the lazy list of downloadable items. It works out whether that item's files
 * are loading, and hands the item and its click actions to DownloadableItemCard. The shared state
 * holders are read here only for the selection flag; the actions receive them to update the list,
 * error and loading state later.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.dorvaro.model.DownloadableItem
import com.dorvaro.model.TorrentItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Item content of the downloads list: renders one [DownloadableItem] as a card with its actions.
 */
class DownloadsItemsContent(private val startFileSelection: (TorrentItem) -> Job, private val scope: CoroutineScope, private val isLoadingFilesState: MutableState<Boolean>, private val selectedTorrentForFilesState: MutableState<TorrentItem?>, private val itemsState: MutableState<List<DownloadableItem>>, private val errorState: MutableState<String?>, private val isLoadingState: MutableState<Boolean>, private val showResumeWarningState: MutableState<Boolean>) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, item: DownloadableItem) {
        // True only while files are loading and the selected torrent has this item's id; while
        // nothing is loading it is false whatever is selected.
        val isSelected: Boolean =
            if (isLoadingFilesState.value) selectedTorrentForFilesState.value?.id == item.id else false
        // Each action is rebuilt only when the item instance changes.
        DownloadableItemCard(
            item = item,
            isLoadingFiles = isSelected,
            onSelectFiles = remember(item, startFileSelection) { { if (item is TorrentItem) startFileSelection(item) } },
            onPause = remember(scope, item) { PauseItemLauncher(scope, item, itemsState, errorState, isLoadingState) },
            onDelete = remember(scope, item) { DeleteItemLauncher(scope, item, itemsState, errorState, isLoadingState) },
            // Unlike the other two actions, resume also receives the resume-warning state.
            onResume = remember(scope, item) {
                ResumeItemLauncher(scope, item, itemsState, errorState, isLoadingState, showResumeWarningState)
            }
        )
    }
}
