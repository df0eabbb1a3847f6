/*
 * Pairs a URL with a nullable filename, which may be left null.
 */
package com.dorvaro.model

data class DownloadRequest(val url: String, val filename: String?)
