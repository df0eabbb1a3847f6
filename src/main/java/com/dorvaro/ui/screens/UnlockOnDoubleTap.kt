/*
 * Returns a pointer-input block in which a double tap clears the lock, hides the lock controls and
 * shows the regular controls. This block does not handle single taps.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

fun unlockOnDoubleTap(
    isLocked: MutableState<Boolean>,
    isLockControlsVisible: MutableState<Boolean>,
    controlsVisible: MutableState<Boolean>
): suspend PointerInputScope.() -> Unit = {
    detectTapGestures(
        onDoubleTap = { isLocked.value = false; isLockControlsVisible.value = false; controlsVisible.value = true }
    )
}
