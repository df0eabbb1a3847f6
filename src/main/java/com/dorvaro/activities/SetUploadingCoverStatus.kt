/*
 * Sets the upload activity's status label to say the cover is uploading.
 */
package com.dorvaro.activities

fun setUploadingCoverStatus(activity: UploadReelActivity) {
    activity.binding.tvProgressStatus.setText("Uploading Cover...")
}
