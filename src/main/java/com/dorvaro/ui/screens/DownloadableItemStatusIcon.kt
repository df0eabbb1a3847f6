/*
 * Picks a 16 dp Material icon and a tint for a download item's status string, and draws it centred
 * in a Box. The status is matched exactly, case included, in two separate when blocks, so the icon
 * and the colour split the cases differently. Content reads only the constructor value, so showing
 * a new status takes a new instance.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class DownloadableItemStatusIcon(
    private val effectiveStatus: String,
) {
    @Composable
    fun Content() {
        Box(contentAlignment = Alignment.Center) {
            // Unlisted statuses, for example "seeding", get the Share icon. "paused", "metadata"
            // and "pending" each get their own icon but share the onSurfaceVariant tint, while
            // "error" and "stopped" share onErrorContainer. A null contentDescription makes
            // accessibility services skip the icon.
            Icon(
                when (effectiveStatus) {
                    "downloading" -> Icons.Default.CloudDownload
                    "paused" -> Icons.Default.Pause
                    "completed" -> Icons.Default.CheckCircle
                    "converting" -> Icons.Default.Sync
                    "error" -> Icons.Default.Error
                    "metadata" -> Icons.Default.Search
                    "pending" -> Icons.Default.HourglassEmpty
                    "stopped" -> Icons.Default.Stop
                    else -> Icons.Default.Share
                },
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = when (effectiveStatus) {
                    "downloading" -> MaterialTheme.colorScheme.onPrimaryContainer
                    "completed" -> MaterialTheme.colorScheme.onSecondaryContainer
                    "converting" -> MaterialTheme.colorScheme.onTertiaryContainer
                    "error" -> MaterialTheme.colorScheme.onErrorContainer
                    "stopped" -> MaterialTheme.colorScheme.onErrorContainer
                    else -> MaterialTheme.colorScheme.onSurfaceVariant
                }
            )
        }
    }
}
