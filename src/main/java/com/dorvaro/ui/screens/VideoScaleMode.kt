/*
 * Maps each player scale option to a Media3 resize mode.
 */
package com.dorvaro.ui.screens

// ==========================================================================
// Video Scale Mode
// ==========================================================================

enum class VideoScaleMode(val label: String, val aspectRatioMode: Int) {
    FIT("Fit", androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_FIT),
    /**
     * Zoom mode keeps the aspect ratio and crops to fill the view.
     */
    FILL("Fill", androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM),
    /**
     * Media3 fill mode stretches the video to the view and ignores its aspect ratio.
     */
    STRETCH("Stretch", androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_FILL);

    /**
     * Steps through the modes in declared order and wraps around at the end, so STRETCH (ordinal
     * 2) gives (2 + 1) % 3 = 0, which is FIT.
     */
    fun next(): VideoScaleMode {
        val values = entries
        return values[(ordinal + 1) % values.size]
    }
}
