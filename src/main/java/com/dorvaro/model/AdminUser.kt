/*
 * Holds one user record for admin views; Gson maps snake_case JSON keys such as is_admin and
 * root_folder_path onto camelCase properties.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class AdminUser(
    val id: String,
    val username: String,
    @SerializedName("root_folder_path") val rootFolderPath: String,
    val role: String,
    @SerializedName("is_admin") val isAdmin: Boolean,
    @SerializedName("created_at") val createdAt: String
)
