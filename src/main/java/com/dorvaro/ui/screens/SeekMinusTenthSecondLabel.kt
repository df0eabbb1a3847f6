/*
 * Draws the white text label "-0.1s"; the RowScope receiver means it can only be called inside a
 * Row's content.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun RowScope.SeekMinusTenthSecondLabel() {
    Text("-0.1s", color = Color.White)
}
