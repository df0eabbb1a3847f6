/*
 * Validity-check callback that runs its work on the UI thread. When valid, it reloads libraries
 * and then videos. Otherwise it passes false and the expiry date to handleValidityResult.
 */
package com.dorvaro.activities

internal class HemaSwipeRefreshValidityCallback(private val activity: MainActivity) : (Boolean, String?) -> Unit {
    override fun invoke(valid: Boolean, expiredDate: String?): Unit = activity.runOnUiThread {
        if (valid) {
            activity.loadLibrariesThenVideos()
        } else {
            activity.handleValidityResult(false, expiredDate)
        }
    }
}
