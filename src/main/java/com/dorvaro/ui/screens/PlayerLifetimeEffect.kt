/*
 * Supplies a DisposableEffect body that does nothing on entry and releases the ExoPlayer when the
 * effect is disposed, so the player's resources end with the composition that owns it.
 */
package com.dorvaro.ui.screens

import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

class PlayerLifetimeEffect(
        private val activity: ComponentActivity,
        private val player: ExoPlayer,
        private val savedPosition: MutableState<Long>,
        private val isDialogOpen: MutableState<Boolean>,
        private val videoPath: String,
        private val playbackSpeed: MutableState<Float>,
        private val savedSubtitleUri: MutableState<String?>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
            scope.onDispose {
                // A released player cannot be reused, so a later composition must build a new one.
                player.release()
            }
}
