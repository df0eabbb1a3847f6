/*
 * Shows every file of a torrent in a scrollable list capped at 280dp high. The same file-list and
 * selection states are shared with every row, so a checkbox change updates the set the caller
 * reads.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorvaro.model.TorrentFile

@Composable
internal fun DownloadsFileList(
    torrentFiles: MutableState<List<TorrentFile>>,
    selectedFileIndices: MutableState<Set<Int>>,
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = 280.dp)
            .padding(4.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // The item count comes from the current list size, so each row's index stays within
        // torrentFiles.
        items(torrentFiles.value.size, itemContent = DownloadsFileItem(torrentFiles, selectedFileIndices))
    }
}
