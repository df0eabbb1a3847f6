/*
 * Data holder for a library entry; every field has a default.
 */
package com.dorvaro.activities

data class CustomLibrary(
    val key: String = "",
    val name: String = "",
    val emoji: String = "🎬",
    val description: String = ""
)
