/*
 * Sets the upload activity's status label to say the video is uploading.
 */
package com.dorvaro.activities

fun setUploadingVideoStatus(activity: UploadReelActivity) {
    activity.binding.tvProgressStatus.setText("Uploading Video...")
}
