/*
 * Two source kinds; every DownloadItem reports HTTP through its fixed getter.
 */
package com.dorvaro.model

enum class DownloadType { TORRENT, HTTP }
