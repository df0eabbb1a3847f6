/*
 * Wraps setUploadProgress as an (Int) -> Unit callback for upload code.
 */
package com.dorvaro.activities

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UploadProgressCallback(
    private val activity: UploadReelActivity
) : (Int) -> Unit {
    override fun invoke(percent: Int) {
        // Views must change on the main thread, and lifecycleScope drops queued updates once the
        // activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            setUploadProgress(activity, percent)
        }
    }
}
