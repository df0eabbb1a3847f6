/*
 * Tears down a video player when its composition leaves. It saves watch progress, copies the
 * player's position and play state into caller-owned states, shows the system bars again and frees
 * the screen orientation, then releases the player. Release comes last because the earlier steps
 * read from the live player.
 */
package com.dorvaro.ui.screens

import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.exoplayer.ExoPlayer

class PlayerReleaseEffect(
    private val exoPlayer: ExoPlayer,
    private val insetsController: WindowInsetsControllerCompat?,
    private val activity: ComponentActivity?,
    private val currentPosition: MutableState<Long>,
    private val duration: MutableState<Long>,
    private val videoPath: String,
    private val savedPosition: MutableState<Long>,
    private val wasPlaying: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        saveProgress(currentPosition, duration, videoPath)
        // These are written into states passed in from outside, so the values remain after this
        // effect ends.
        savedPosition.value = exoPlayer.currentPosition
        wasPlaying.value = exoPlayer.isPlaying
        insetsController?.show(WindowInsetsCompat.Type.systemBars())
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // Any call on this player must come before this line.
        exoPlayer.release()
    }
}
