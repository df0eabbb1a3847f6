/*
 * Credentials whose rememberMe maps to remember_me and defaults to false.
 */
package com.dorvaro.model

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    val username: String,
    val password: String,
    @SerializedName("remember_me") val rememberMe: Boolean = false
)
