/*
 * Gson-mapped user record; isAdmin is read from the JSON key is_admin.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class User(
    val id: String,
    val username: String,
    val role: String,
    @SerializedName("is_admin") val isAdmin: Boolean = false
)
