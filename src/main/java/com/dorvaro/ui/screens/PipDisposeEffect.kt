/*
 * Marks the player as inactive and turns off auto-enter picture-in-picture when the player screen
 * is left.
 */
package com.dorvaro.ui.screens

import android.app.PictureInPictureParams
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import com.dorvaro.MainActivity

class PipDisposeEffect(
    private val activity: ComponentActivity?
) : DisposableEffectResult {
    override fun dispose() {
        // Cleanup PiP settings when leaving player
        MainActivity.isPlayerActive = false
        // setAutoEnterEnabled exists only from API 31 (S), so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                val params = PictureInPictureParams.Builder()
                    .setAutoEnterEnabled(false)
                    .build()
                // If activity is null, nothing is cleared.
                activity?.setPictureInPictureParams(params)
            } catch (e: Exception) {
                // Failures are ignored
            }
        }
    }
}
