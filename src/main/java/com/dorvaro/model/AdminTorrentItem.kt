package com.dorvaro.model

import com.google.gson.annotations.SerializedName

// ── Admin Torrents ────────────────────────────────────────────────────────────

data class AdminTorrentItem(
    val id: String,
    @SerializedName("user_id")    val userId: String,
    val username: String,
    @SerializedName("magnet_link") val magnetLink: String,
    val name: String?,
    val status: String,
    @SerializedName("size_bytes") val sizeBytes: Long,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("selected_files") val selectedFiles: List<String>? = null
)
