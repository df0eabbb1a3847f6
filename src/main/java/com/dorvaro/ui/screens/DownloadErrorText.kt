/*
 * Renders the current download error as small padded text in the error-container foreground color,
 * reading the message from shared mutable state on each composition.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class DownloadErrorText(
    private val downloadError: MutableState<String?>
) {
    @Composable
    operator fun invoke() {
        // Callers must only show this while the error state is non-null, since the value is
        // force-unwrapped.
        Text(
            text = downloadError.value!!,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onErrorContainer,
            modifier = Modifier.padding(10.dp)
        )
    }
}
