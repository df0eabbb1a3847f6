/*
 * Labels one torrent file with either its formatted size or a percentage, chosen and coloured by
 * the file's own status.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorvaro.model.TorrentFile

internal class DownloadableItemSizeLabel(
    private val file: TorrentFile,
) {
    @Composable
    fun Content() {
        // A completed file shows formatSize of its size, and a converting file shows
        // conversionProgress instead of download progress. Any other status shows progress
        // truncated by toInt, so 42.7 reads "42%".
        Text(
            text = when (file.status) {
                "completed" -> formatSize(file.size)
                "converting" -> "${file.conversionProgress.toInt()}%"
                else -> "${file.progress.toInt()}%"
            },
            color = when (file.status) {
                "completed" -> MaterialTheme.colorScheme.onSecondaryContainer
                "converting" -> MaterialTheme.colorScheme.onTertiaryContainer
                else -> MaterialTheme.colorScheme.onSurfaceVariant
            },
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
        )
    }
}
