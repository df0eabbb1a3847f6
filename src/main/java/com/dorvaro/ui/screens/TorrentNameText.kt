/*
 * Shows a torrent's name as padded body text, capped at three lines with an ellipsis so long names
 * stay within the layout.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

class TorrentNameText(
    private val torrentName: String?
) {
    @Composable
    operator fun invoke() {
        // The name must be non-null when this is invoked, because it is force-unwrapped.
        Text(
            text = torrentName!!,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(12.dp)
        )
    }
}
