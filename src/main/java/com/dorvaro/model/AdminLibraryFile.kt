/*
 * Describes one file in a user's library for admin listings, tagged with its owner's id and
 * username.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class AdminLibraryFile(
    @SerializedName("user_id")
    val userId: String,
    val username: String,
    @SerializedName("file_name")
    val fileName: String,
    @SerializedName("file_path")
    val filePath: String,
    @SerializedName("file_size")
    val fileSize: Long,
    val extension: String
)
