/*
 * Pairs a list of subtitle files with a count kept as a separate field.
 */
package com.dorvaro.model

data class SubtitlesResponse(
    val subtitles: List<SubtitleFile>,
    val count: Int
)
