/*
 * One timed subtitle line, shown from its start to its end in milliseconds.
 */
package com.dorvaro.ui.screens

data class SubtitleCue(
    val startTimeMs: Long,
    val endTimeMs: Long,
    val text: String
)
