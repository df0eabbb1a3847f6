package com.dorvaro

import android.app.PictureInPictureParams
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.dorvaro.ui.navigation.AppNavigation

/**
 * Hosts the Compose navigation tree and enters picture-in-picture on user leave while playback is
 * flagged active.
 */
class MainActivity : ComponentActivity() {

    companion object {
        /**
         * Process-wide flag read in onUserLeaveHint; only whatever sets it decides whether PiP is
         * attempted.
         */
        var isPlayerActive = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        
        setContent {
            AppNavigation()
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Enter PiP when user leaves app (home button / recent list) if player is active, below Android 12
        if (isPlayerActive) {
            // Auto-entry on S and above is expected to come from PiP params, so this manual path
            // only runs below S.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                try {
                    enterPictureInPictureMode(PictureInPictureParams.Builder().build())
                } catch (e: Exception) {
                    // PiP not supported or error
                }
            }
        }
    }
}
