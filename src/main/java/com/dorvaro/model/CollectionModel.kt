/*
 * Holds one collection's summary read from JSON by Gson, each property under its own key; only
 * previewVideoIds is nullable, and it comes as a single string rather than a list.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class CollectionModel(
    @SerializedName("videoLibraryId")
    val videoLibraryId: Long = 0,
    @SerializedName("guid")
    val guid: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("videoCount")
    val videoCount: Int = 0,
    @SerializedName("totalSize")
    val totalSize: Long = 0,
    @SerializedName("previewVideoIds")
    val previewVideoIds: String? = null
)
