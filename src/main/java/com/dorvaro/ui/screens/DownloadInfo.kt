/*
 * Holds a download's URL, file name, optional MIME type and content length.
 */
package com.dorvaro.ui.screens

data class DownloadInfo(
    val url: String,
    val filename: String,
    val mimeType: String?,
    val contentLength: Long
)
