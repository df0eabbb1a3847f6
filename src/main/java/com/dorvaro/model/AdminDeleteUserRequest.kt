package com.dorvaro.model

import com.google.gson.annotations.SerializedName

/**
 * Sent as JSON with the snake_case key user_id.
 */
data class AdminDeleteUserRequest(@SerializedName("user_id") val userId: String)
