package com.dorvaro.model

import com.google.gson.annotations.SerializedName

/**
 * Per-file torrent state; priority, status and conversion progress fall back to defaults when
 * omitted. Every field has a default, so Kotlin gives the no-argument constructor through which
 * Gson applies them.
 */
data class TorrentFile(
    val name: String = "",
    val size: Long = 0,
    val progress: Float = 0f,
    @SerializedName("priority") val priority: Int = 1,
    val status: String = "downloading",
    @SerializedName("conversion_progress") val conversionProgress: Float = 0f
)
