package com.dorvaro.model

import com.google.gson.annotations.SerializedName

// ==================== Admin Panel Models ====================

data class AdminCreateUserRequest(
    val username: String,
    val password: String,
    @SerializedName("root_folder_path")
    val rootFolderPath: String
)
