/*
 * Unregisters a picture-in-picture mode listener when its composition leaves.
 */
package com.dorvaro.ui.screens

import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer

class PipListenerDisposeEffect(
    private val activity: ComponentActivity?,
    private val pipListener: Consumer<PictureInPictureModeChangedInfo>
) : DisposableEffectResult {
    override fun dispose() {
        // The same listener instance that was added must be passed here for removal to work.
        activity?.removeOnPictureInPictureModeChangedListener(pipListener)
    }
}
