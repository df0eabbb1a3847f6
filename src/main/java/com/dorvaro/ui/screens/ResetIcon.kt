/*
 * Draws the Material filled Refresh icon, 20 dp square and tinted white; it has no RowScope
 * receiver, so any layout can hold it.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun ResetIcon() {
    // "Reset" is the content description that accessibility services such as screen readers
    // announce.
    Icon(Icons.Default.Refresh, "Reset", modifier = Modifier.size(20.dp), tint = Color.White)
}
