/*
 * Gson-mapped video entry carrying its file size plus playback position and duration in
 * milliseconds.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class VideoFile(
    val name: String,
    val path: String,
    val size: Long,
    val extension: String,
    @SerializedName("position_ms") val positionMs: Long = 0,
    @SerializedName("duration_ms") val durationMs: Long = 0
)
