/*
 * Wraps a list of per-file torrent entries in one response object.
 */
package com.dorvaro.model

data class TorrentFilesResponse(
    val files: List<TorrentFile>
)
