/*
 * Gson maps one page of a video list response, defaulting to empty items, page 1 and 100 per page.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class VideoListResponse(
    @SerializedName("items")       val items: List<VideoModel> = emptyList(),
    @SerializedName("totalItems")  val totalItems: Int = 0,
    @SerializedName("currentPage") val currentPage: Int = 1,
    @SerializedName("itemsPerPage") val itemsPerPage: Int = 100
)
