/*
 * Holds a status string and an optional reason that defaults to null.
 */
package com.dorvaro.model

data class SaveProgressResponse(
    val status: String,
    val reason: String? = null
)
