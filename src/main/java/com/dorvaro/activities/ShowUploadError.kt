/*
 * Shows a failed upload through the activity's error display; a null exception message appears as
 * "Upload error: null".
 */
package com.dorvaro.activities

fun showUploadError(activity: UploadReelActivity, e: Exception) {
    activity.showError("Upload error: ${e.message}")
}
