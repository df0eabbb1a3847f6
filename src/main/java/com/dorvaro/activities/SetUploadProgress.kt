/*
 * Shows one percentage on both the progress bar and the label, e.g. 42 gives "Uploading: 42%".
 */
package com.dorvaro.activities

fun setUploadProgress(activity: UploadReelActivity, percent: Int) {
    activity.binding.uploadProgress.progress = percent
    activity.binding.tvProgressStatus.setText("Uploading: $percent%")
}
