package com.dorvaro.model

import com.google.gson.annotations.SerializedName

/**
 * HTTP download record; snake_case JSON keys are mapped with SerializedName, and missing progress
 * fields default to zero.
 */
data class DownloadItem(
    override val id: String,
    val url: String,
    val filename: String?,
    override val status: String,
    @SerializedName("size_bytes") override val sizeBytes: Long,
    @SerializedName("created_at") override val createdAt: String,
    @SerializedName("downloaded_bytes") val downloadedBytes: Long = 0,
    val progress: Float = 0f,
    @SerializedName("speed_bytes_per_sec") val speedBytesPerSec: Long = 0
) : DownloadableItem {
    /**
     * Fixed per class, so every DownloadItem reports HTTP regardless of the payload. A getter, as
     * Gson skips the constructor.
     */
    override val type: DownloadType get() = DownloadType.HTTP

    // Falls back to the last path segment of the URL when no filename is set
    override val name: String?
        get() = filename ?: url.split("/").lastOrNull()
}
