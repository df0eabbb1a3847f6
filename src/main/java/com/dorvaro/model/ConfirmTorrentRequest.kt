/*
 * Request body whose nullable selected_file_indices list defaults to null when constructed without
 * it.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class ConfirmTorrentRequest(
    @SerializedName("selected_file_indices") val selectedFileIndices: List<Int>? = null
)
