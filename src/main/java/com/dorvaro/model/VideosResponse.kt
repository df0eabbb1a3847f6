/*
 * Wraps a JSON video listing: the VideoFile list with a separate count.
 */
package com.dorvaro.model

data class VideosResponse(
    val videos: List<VideoFile>,
    val count: Int
)
