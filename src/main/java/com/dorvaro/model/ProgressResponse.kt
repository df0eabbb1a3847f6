/*
 * Position and duration in milliseconds under snake_case JSON names; every field has a default,
 * and the path and timestamp are nullable.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class ProgressResponse(
    @SerializedName("video_path") val videoPath: String? = null,
    @SerializedName("position_ms") val positionMs: Long = 0,
    @SerializedName("duration_ms") val durationMs: Long = 0,
    @SerializedName("updated_at") val updatedAt: String? = null
)
