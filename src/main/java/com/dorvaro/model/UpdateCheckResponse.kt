/*
 * Gson maps the snake_case JSON keys onto these fields, and the current version info may be null.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class UpdateCheckResponse(
    @SerializedName("update_available") val updateAvailable: Boolean,
    @SerializedName("current_version") val currentVersion: AppVersionInfo?
)
