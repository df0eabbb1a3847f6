/*
 * Chooses the download button's inner content from shared state. It shows a small spinner while a
 * request is in flight, otherwise the label.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class DownloadButtonContent(
    private val isDownloading: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(buttonScope: RowScope) {
        // Reading the state here makes the content recompose whenever the busy flag flips.
        if (isDownloading.value) {
            // The small size and thin stroke fit the label's slot, and the onPrimary tint
            // contrasts with a primary-colored button.
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 2.dp,
                color = MaterialTheme.colorScheme.onPrimary
            )
        } else {
            Text("Download", style = MaterialTheme.typography.labelLarge)
        }
    }
}
