/*
 * Disposal hook for a Compose DisposableEffect. When it runs, it logs, stops PlaybackService with
 * an explicit intent, and then calls PlaybackService.clearPlayer().
 */
package com.dorvaro.ui.screens

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import com.dorvaro.PlaybackService

class PlaybackServiceDisposeEffect(private val context: Context) : DisposableEffectResult {
    override fun dispose() {
        Log.w("StreamApp", "PlayerScreen: Stopping PlaybackService and clearing player...")
        val intent = Intent(context, PlaybackService::class.java)
        context.stopService(intent)
        PlaybackService.clearPlayer()
    }
}
