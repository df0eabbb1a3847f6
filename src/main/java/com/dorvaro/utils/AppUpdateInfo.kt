package com.dorvaro.utils

/** The published release that UpdateChecker reads from the app_update node. */
data class AppUpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val releaseNotes: String,
    val forceUpdate: Boolean
)
