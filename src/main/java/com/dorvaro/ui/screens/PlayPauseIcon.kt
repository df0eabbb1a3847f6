/*
 * Returns composable content for a 44 dp white icon that shows Pause while playing and Play
 * otherwise, with a matching content description.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * isPlaying is read inside the lambda, so each change to it recomposes the icon.
 */
fun playPauseIcon(isPlaying: MutableState<Boolean>): @Composable () -> Unit = {
    Icon(
        if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow,
        if (isPlaying.value) "Pause" else "Play",
        modifier = Modifier.size(44.dp),
        tint = Color.White
    )
}
