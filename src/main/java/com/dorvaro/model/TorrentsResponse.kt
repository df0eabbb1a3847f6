/*
 * Pairs a list of torrent items with a count stored apart from the list.
 */
package com.dorvaro.model

data class TorrentsResponse(
    val torrents: List<TorrentItem>,
    val count: Int
)
