/*
 * Wraps an admin torrent listing as a list plus a separate count.
 */
package com.dorvaro.model

data class AdminTorrentsResponse(
    val torrents: List<AdminTorrentItem>,
    val count: Int
)
