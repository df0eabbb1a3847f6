/*
 * Wraps admin library files; the total_count key maps onto totalCount.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class AdminLibraryResponse(
    val library: List<AdminLibraryFile>,
    @SerializedName("total_count")
    val totalCount: Int
)
