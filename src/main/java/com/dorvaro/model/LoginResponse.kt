/*
 * Pairs a token string with a User object, both non-null.
 */
package com.dorvaro.model

data class LoginResponse(val token: String, val user: User)
