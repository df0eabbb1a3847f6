/*
 * Wraps a call to loadReels with a fixed reel id as a no-argument function value.
 */
package com.dorvaro.activities

internal class LoadReelsAction(
    private val activity: ReelsActivity,
    private val specificReelId: String?
) : () -> Unit {
    override fun invoke() {
        activity.loadReels(specificReelId)
    }
}
