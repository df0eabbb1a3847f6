/*
 * Holds one collection's key, name, emoji, sort order and video count, each with a default.
 */
package com.dorvaro.network

data class CustomCollection(
    val key: String = "",
    val name: String = "",
    val emoji: String = "🎬",
    val order: Int = 0,
    val videoCount: Int = 0
)
