/*
 * Describes one subtitle file by its name and path; its language may be null.
 */
package com.dorvaro.model

data class SubtitleFile(
    val name: String,
    val path: String,
    val language: String?
)
