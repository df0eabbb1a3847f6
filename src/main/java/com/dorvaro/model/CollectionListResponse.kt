/*
 * Holds one page of collections read from JSON by Gson; the defaults describe an empty first page
 * of 100 items per page.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class CollectionListResponse(
    @SerializedName("items")
    val items: List<CollectionModel> = emptyList(),
    @SerializedName("totalItems")
    val totalItems: Int = 0,
    @SerializedName("currentPage")
    val currentPage: Int = 1,
    @SerializedName("itemsPerPage")
    val itemsPerPage: Int = 100
)
