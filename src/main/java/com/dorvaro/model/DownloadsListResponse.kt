/*
 * Holds DownloadItem entries and a count stored apart from list size.
 */
package com.dorvaro.model

data class DownloadsListResponse(val downloads: List<DownloadItem>, val count: Int)
