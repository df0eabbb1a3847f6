/*
 * Describes one user's download as listed for admins, with Gson mapping snake_case JSON keys onto
 * camelCase properties.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

/**
 * When built in Kotlin without them, isDeleted defaults to false and deletedAt to null.
 */
data class AdminDownloadItem(
    val id: String,
    @SerializedName("user_id")
    val userId: String,
    val username: String,
    val url: String,
    val filename: String?,
    val status: String,
    @SerializedName("size_bytes")
    val sizeBytes: Long,
    @SerializedName("downloaded_bytes")
    val downloadedBytes: Long,
    val progress: Float,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("is_deleted")
    val isDeleted: Boolean = false,
    @SerializedName("deleted_at")
    val deletedAt: String? = null
)
