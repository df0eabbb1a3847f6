/*
 * Sets the upload activity's status label to say a stream is being created.
 */
package com.dorvaro.activities

fun setCreatingStreamStatus(activity: UploadReelActivity) {
    activity.binding.tvProgressStatus.setText("Creating Stream...")
}
