package com.dorvaro.model

import com.google.gson.annotations.SerializedName

/**
 * Torrent entry shared with other downloads through DownloadableItem; speeds, counts and ratio
 * default to zero, and files stays null when not sent.
 */
data class TorrentItem(
    override val id: String,
    override val name: String?,
    override val status: String,
    val progress: Float,
    @SerializedName("size_bytes") override val sizeBytes: Long,
    @SerializedName("created_at") override val createdAt: String,
    @SerializedName("downloaded_bytes") val downloadedBytes: Long = 0,
    @SerializedName("download_speed") val downloadSpeed: Long = 0,
    @SerializedName("upload_speed") val uploadSpeed: Long = 0,
    val seeds: Int = 0,
    val peers: Int = 0,
    @SerializedName("eta_seconds") val etaSeconds: Long? = null,
    val ratio: Float = 0f,
    val files: List<TorrentFile>? = null
) : DownloadableItem {
    /**
     * Fixed to TORRENT, so every instance reports the same type. A getter, not a field, since
     * Gson builds instances without running the constructor.
     */
    override val type: DownloadType get() = DownloadType.TORRENT
}
