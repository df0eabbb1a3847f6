/*
 * Wraps the admin list of downloads with a separate count field.
 */
package com.dorvaro.model

data class AdminDownloadsResponse(
    val downloads: List<AdminDownloadItem>,
    val count: Int
)
