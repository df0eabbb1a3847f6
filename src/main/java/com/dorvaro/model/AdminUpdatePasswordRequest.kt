/*
 * Carries a target user_id and new_password as a JSON request body.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class AdminUpdatePasswordRequest(
    @SerializedName("user_id") val userId: String,
    @SerializedName("new_password") val newPassword: String
)
