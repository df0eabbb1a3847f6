/*
 * Draws the trailing reload-or-stop glyph from one shared loading flag. While loading, it shows a
 * close icon labelled Stop; otherwise it shows a refresh icon labelled Refresh.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ReloadStopIcon(
    private val isLoading: MutableState<Boolean>
) {

    @Composable
    fun Content() {
        // The glyph and its label both read isLoading, so they always switch together. The icon
        // itself has no click handler.
        Icon(
            imageVector = if (isLoading.value) Icons.Default.Close else Icons.Default.Refresh,
            contentDescription = if (isLoading.value) "Stop" else "Refresh",
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

}
