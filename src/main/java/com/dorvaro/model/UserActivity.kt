/*
 * Gson-mapped activity log entry; snake_case JSON keys map onto camelCase properties through
 * SerializedName.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class UserActivity(
    val id: String,
    @SerializedName("user_id") val userId: String,
    val username: String,
    @SerializedName("activity_type") val activityType: String,
    val details: Map<String, Any>?,
    @SerializedName("ip_address") val ipAddress: String?,
    @SerializedName("created_at") val createdAt: String
)
