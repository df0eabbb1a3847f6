/*
 * Fills a row with either a spinner and "Loading..." or a checklist icon and "Select Files",
 * depending on a flag fixed at construction.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class DownloadableItemSelectFilesButton(
    private val isLoadingFiles: Boolean,
) {
    @Composable
    fun RowScope.Content() {
        if (isLoadingFiles) {
            // No progress value is passed, so the spinner is indeterminate; it is drawn at 16 dp
            // in onPrimary.
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
                color = MaterialTheme.colorScheme.onPrimary
            )
            // Both branches use the same 6 dp gap, so the label keeps its offset when the leading
            // element swaps.
            Spacer(modifier = Modifier.width(6.dp))
            Text("Loading...", style = MaterialTheme.typography.labelMedium)
        } else {
            Icon(
                Icons.Default.Checklist,
                contentDescription = "Select Files",
                modifier = Modifier.size(18.dp)
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text("Select Files", style = MaterialTheme.typography.labelMedium)
        }
    }
}
