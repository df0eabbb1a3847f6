package com.dorvaro.model

import com.google.gson.annotations.SerializedName

/**
 * Per-file torrent state; priority, status and conversion progress fall back to defaults when
 * omitted.
 */
data class TorrentFile(
    val name: String,
    val size: Long,
    val progress: Float,
    @SerializedName("priority") val priority: Int = 1,
    val status: String = "downloading",
    @SerializedName("conversion_progress") val conversionProgress: Float = 0f
)
