/*
 * Adapts a per-video contentType function to index-based lookup through items[index].
 */
package com.dorvaro.ui.screens

import com.dorvaro.model.VideoFile

class VideoItemsContentType(
    private val contentType: (VideoFile) -> Any?,
    private val items: List<VideoFile>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
