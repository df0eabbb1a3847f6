/*
 * Admin user-creation reply; Gson maps the user_id key onto userId.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class AdminCreateUserResponse(
    val message: String,
    @SerializedName("user_id")
    val userId: String,
    val username: String
)
