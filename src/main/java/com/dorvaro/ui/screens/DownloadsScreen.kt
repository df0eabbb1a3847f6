package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorvaro.model.DownloadItem
import com.dorvaro.model.DownloadableItem
import com.dorvaro.model.TorrentFile
import com.dorvaro.model.TorrentItem
import com.dorvaro.network.ApiClient
import com.dorvaro.ui.components.OneUIDefaults
import com.dorvaro.ui.components.oneUICardColors
import com.dorvaro.ui.components.oneUITextFieldColors
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The server's HTTP downloads and torrents in one list, with adding a magnet link, choosing a
 * torrent's files, and pausing, resuming and deleting items. The torrent named by
 * [autoSelectTorrentId] opens its file selection on arrival.
 */
@Composable
fun DownloadsScreen(autoSelectTorrentId: String?) {
    val scope = rememberCoroutineScope()
    val items = remember { mutableStateOf<List<DownloadableItem>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    val isLoading = remember { mutableStateOf(true) }
    val showAddDialog = remember { mutableStateOf(false) }
    val isAdding = remember { mutableStateOf(false) }
    val magnetLink = remember { mutableStateOf("") }
    val showFileSelection = remember { mutableStateOf(false) }
    val isLoadingFiles = remember { mutableStateOf(false) }
    val isConfirming = remember { mutableStateOf(false) }
    val showResumeWarning = remember { mutableStateOf(false) }
    val selectedTorrentForFiles = remember { mutableStateOf<TorrentItem?>(null) }
    val torrentFiles = remember { mutableStateOf<List<TorrentFile>>(emptyList()) }
    val selectedFileIndices = remember { mutableStateOf<Set<Int>>(emptySet()) }
    val startFileSelection: (TorrentItem) -> Job = remember {
        { torrent ->
            scope.launch {
                isLoadingFiles.value = true
                selectedTorrentForFiles.value = torrent
                FileSelectionLoader(torrent, torrentFiles, selectedFileIndices, showFileSelection, isLoadingFiles, error).load()
            }
        }
    }
    val itemContent = remember {
        DownloadsItemsContent(
            startFileSelection, scope, isLoadingFiles, selectedTorrentForFiles, items, error, isLoading, showResumeWarning
        )
    }

    // Progress moves on the server, so the list is fetched again every few seconds.
    LaunchedEffect(Unit) {
        while (true) {
            refreshData(items, error, isLoading)
            delay(3000)
        }
    }
    LaunchedEffect(autoSelectTorrentId) {
        if (autoSelectTorrentId != null) {
            refreshData(items, error, isLoading)
            (items.value.find { it.id == autoSelectTorrentId } as? TorrentItem)?.let { startFileSelection(it) }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Row(modifier = Modifier.padding(start = 16.dp, end = 4.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Downloads", style = MaterialTheme.typography.headlineSmall, modifier = Modifier.weight(1f))
            IconButton(onClick = { scope.launch { refreshData(items, error, isLoading) } }) {
                Icon(Icons.Default.Refresh, contentDescription = "Refresh")
            }
            IconButton(onClick = { showAddDialog.value = true }) {
                Icon(Icons.Default.Add, contentDescription = "Add torrent")
            }
        }
        error.value?.let { message ->
            Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(message, color = MaterialTheme.colorScheme.error, modifier = Modifier.weight(1f))
                IconButton(onClick = { error.value = null }) { Icon(Icons.Default.Close, contentDescription = "Dismiss") }
            }
        }
        when {
            isLoading.value && items.value.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            items.value.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No downloads yet", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            else -> LazyColumn(
                contentPadding = PaddingValues(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.fillMaxSize()
            ) {
                items(items.value, key = { it.id }) { item -> itemContent(this, item) }
            }
        }
    }

    if (showAddDialog.value) {
        AlertDialog(
            onDismissRequest = { showAddDialog.value = false },
            title = { Text("Add torrent") },
            text = {
                OutlinedTextField(
                    value = magnetLink.value,
                    onValueChange = { magnetLink.value = it },
                    label = { Text("Magnet link") },
                    colors = oneUITextFieldColors(),
                    // The content width of the narrowest AlertDialog (280dp less 2 x 24dp padding): a
                    // wider field makes the dialog window resize itself without end.
                    modifier = Modifier.width(232.dp)
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        scope.launch {
                            DownloadsAddTorrent(startFileSelection, isAdding, magnetLink, showAddDialog, items, error, isLoading)(this)
                        }
                    },
                    enabled = !isAdding.value && magnetLink.value.isNotBlank()
                ) { DownloadsAddButtonContent(isAdding)(this) }
            },
            dismissButton = { TextButton(onClick = { showAddDialog.value = false }) { Text("Cancel") } }
        )
    }

    val torrent = selectedTorrentForFiles.value
    if (showFileSelection.value && torrent != null) {
        AlertDialog(
            onDismissRequest = { showFileSelection.value = false },
            title = { Text("Select files") },
            text = {
                Column {
                    torrent.name?.let { TorrentNameText(it)() }
                    DownloadsFileList(torrentFiles, selectedFileIndices)
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        scope.launch {
                            confirmSelectedDownload(
                                isConfirming, selectedFileIndices, selectedTorrentForFiles, showFileSelection, items, error, isLoading
                            )
                        }
                    },
                    enabled = !isConfirming.value && selectedFileIndices.value.isNotEmpty()
                ) { Text("Start download") }
            },
            dismissButton = { TextButton(onClick = { showFileSelection.value = false }) { Text("Cancel") } }
        )
    }

    if (showResumeWarning.value) {
        AlertDialog(
            onDismissRequest = { showResumeWarning.value = false },
            title = { Text("Download restarted") },
            text = { Text("The server could not continue this download, so it starts again from the beginning.") },
            confirmButton = { TextButton(onClick = { showResumeWarning.value = false }) { Text("OK") } }
        )
    }
}

/**
 * Loads the HTTP downloads and the torrents into one list, newest first. A failure keeps the old
 * list and sets the error.
 */
internal suspend fun refreshData(
    items: MutableState<List<DownloadableItem>>,
    error: MutableState<String?>,
    isLoading: MutableState<Boolean>
) {
    try {
        val downloads = ApiClient.service.getDownloads()
        val torrents = ApiClient.service.getTorrents()
        if (downloads.isSuccessful && torrents.isSuccessful) {
            val merged: List<DownloadableItem> =
                torrents.body()?.torrents.orEmpty() + downloads.body()?.downloads.orEmpty()
            items.value = merged.sortedByDescending { it.createdAt }
        } else {
            error.value = "Failed to load downloads: ${if (downloads.isSuccessful) torrents.code() else downloads.code()}"
        }
    } catch (e: Exception) {
        error.value = "Connection failed: ${e.message}"
    } finally {
        isLoading.value = false
    }
}

/** Formats a byte count with a binary unit, e.g. 1536 as "1.5 KB". */
fun formatSize(bytes: Long): String {
    if (bytes < 1024) return "$bytes B"
    val units = listOf("KB", "MB", "GB", "TB")
    var value = bytes / 1024.0
    var unit = 0
    while (value >= 1024 && unit < units.size - 1) {
        value /= 1024
        unit++
    }
    return String.format(Locale.US, "%.1f %s", value, units[unit])
}

/**
 * One download or torrent: status, name, progress and actions; a tap shows the URL or the
 * torrent's files.
 */
@Composable
internal fun DownloadableItemCard(
    item: DownloadableItem,
    isLoadingFiles: Boolean,
    onSelectFiles: () -> Unit,
    onPause: () -> Unit,
    onDelete: () -> Unit,
    onResume: () -> Unit
) {
    val isExpanded = remember { mutableStateOf(false) }
    val torrent = item as? TorrentItem
    val progress = torrent?.progress ?: (item as? DownloadItem)?.progress ?: 0f
    // A finished torrent whose files are still being converted shows as converting.
    val effectiveStatus =
        if (torrent?.files?.any { it.status == "converting" } == true) "converting" else item.status
    Card(
        onClick = { isExpanded.value = !isExpanded.value },
        shape = OneUIDefaults.CardShape,
        colors = oneUICardColors(),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(modifier = Modifier.padding(OneUIDefaults.CardPaddingSmall)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                DownloadableItemStatusIcon(effectiveStatus).Content()
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    item.name ?: item.id,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                DownloadableItemProgressLabel(progress, effectiveStatus).Content()
                DownloadableItemExpandIcon(isExpanded).Content()
            }
            LinearProgressIndicator(
                progress = { progress / 100f },
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)
            )
            Text(
                "$effectiveStatus · ${formatSize(item.sizeBytes)}",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            if (isExpanded.value) {
                (item as? DownloadItem)?.let { Text(it.url, style = MaterialTheme.typography.bodySmall, maxLines = 2) }
                torrent?.files.orEmpty().forEach { file ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            file.name.substringAfterLast("/"),
                            style = MaterialTheme.typography.bodySmall,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f)
                        )
                        DownloadableItemSizeLabel(file).Content()
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End), modifier = Modifier.fillMaxWidth()) {
                if (torrent != null && torrent.status in listOf("metadata", "pending")) {
                    Button(onClick = onSelectFiles, enabled = !isLoadingFiles, shape = OneUIDefaults.ButtonShape) {
                        with(DownloadableItemSelectFilesButton(isLoadingFiles)) { Content() }
                    }
                }
                when (item.status) {
                    "paused", "stopped", "error" -> TextButton(onClick = onResume) { Text("Resume") }
                    "downloading" -> TextButton(onClick = onPause) { Text("Pause") }
                }
                TextButton(onClick = onDelete) { Text("Delete") }
            }
        }
    }
}
