/*
 * Draws a rounded chevron that points up when the shared expanded flag is true and down when it is
 * false.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ExpandLess
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class DownloadableItemExpandIcon(
    private val isExpanded: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        // Reading isExpanded.value here subscribes this composable to the state, so flipping the
        // flag recomposes the icon; Content never writes it.
        Icon(
            if (isExpanded.value) Icons.Rounded.ExpandLess else Icons.Rounded.ExpandMore,
            contentDescription = "Details",
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
