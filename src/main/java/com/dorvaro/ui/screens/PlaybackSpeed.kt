/*
 * Fixed playback speeds, each with a multiplier and the label shown for it.
 */
package com.dorvaro.ui.screens

enum class PlaybackSpeed(val value: Float, val label: String) {
    X0_5(0.5f, "0.5x"),
    X0_75(0.75f, "0.75x"),
    X1_0(1.0f, "1x"),
    X1_25(1.25f, "1.25x"),
    X1_5(1.5f, "1.5x"),
    X1_75(1.75f, "1.75x"),
    X2_0(2.0f, "2x");

    /**
     * Cycles in declaration order and wraps around: X2_0 is at index 6, and (6 + 1) % 7 = 0 gives
     * X0_5.
     */
    fun next(): PlaybackSpeed {
        val speeds = entries
        return speeds[(speeds.indexOf(this) + 1) % speeds.size]
    }
    
    companion object {
        /**
         * Returns the nearest speed, and the first one wins a tie; 1.1 gives X1_0 (distance 0.1
         * versus 0.15).
         */
        fun fromValue(value: Float): PlaybackSpeed {
            return entries.minByOrNull { kotlin.math.abs(it.value - value) } ?: X1_0
        }
    }
}
