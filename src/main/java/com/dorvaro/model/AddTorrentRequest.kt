/*
 * Carries a magnet link and optional referrer for adding a torrent.
 */
package com.dorvaro.model

data class AddTorrentRequest(
    val magnet_link: String,
    val referrer: String? = null
)
