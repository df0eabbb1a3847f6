package com.dorvaro.model

/**
 * Common interface for downloadable items of different source types.
 */
interface DownloadableItem {
    val id: String
    /**
     * Nullable because an implementation may have no name to give.
     */
    val name: String?
    val status: String
    val sizeBytes: Long
    val createdAt: String
    val type: DownloadType
}
