/*
 * Shows a bold, small percentage label whose text colour follows the item's status.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class DownloadableItemProgressLabel(
    private val progress: Float,
    private val effectiveStatus: String,
) {
    @Composable
    fun Content() {
        // toInt truncates toward zero, so 99.9 reads "99%" and only a full 100 reads "100%".
        // "seeding" and "completed" share the secondary-container colour, "converting" uses the
        // tertiary one, and every other status, "error" included, uses onPrimaryContainer.
        Text(
            text = "${progress.toInt()}%",
            color = when (effectiveStatus) {
                "seeding" -> MaterialTheme.colorScheme.onSecondaryContainer
                "completed" -> MaterialTheme.colorScheme.onSecondaryContainer
                "converting" -> MaterialTheme.colorScheme.onTertiaryContainer
                else -> MaterialTheme.colorScheme.onPrimaryContainer
            },
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp)
        )
    }
}
