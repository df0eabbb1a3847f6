/*
 * Required video path, position and duration in milliseconds, sent under snake_case names.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class SaveProgressRequest(
    @SerializedName("video_path") val videoPath: String,
    @SerializedName("position_ms") val positionMs: Long,
    @SerializedName("duration_ms") val durationMs: Long
)
