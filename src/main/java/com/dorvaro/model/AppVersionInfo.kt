/*
 * Describes an app release: integer version code and display name, SHA-256 hash, file size,
 * download URL, minimum Android SDK, a mandatory flag, and nullable release notes.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class AppVersionInfo(
    @SerializedName("version_code") val versionCode: Int,
    @SerializedName("version_name") val versionName: String,
    @SerializedName("sha256_hash") val sha256Hash: String,
    @SerializedName("file_size") val fileSize: Long,
    @SerializedName("release_notes") val releaseNotes: String?,
    @SerializedName("min_android_sdk") val minAndroidSdk: Int,
    @SerializedName("is_mandatory") val isMandatory: Boolean,
    @SerializedName("download_url") val downloadUrl: String
)
