/*
 * Returns composable content for the subtitles icon. It is tinted with the theme's primary color
 * while a subtitle is selected and white when currentSubtitle is null. The state is read inside
 * the lambda, so the tint updates on change.
 */
package com.dorvaro.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

fun subtitleButtonIcon(currentSubtitle: MutableState<SubtitleInfo?>): @Composable () -> Unit = {
    Icon(
        Icons.Default.Subtitles,
        contentDescription = "Subtitles",
        tint = if (currentSubtitle.value != null)
            MaterialTheme.colorScheme.primary
        else
            Color.White
    )
}
