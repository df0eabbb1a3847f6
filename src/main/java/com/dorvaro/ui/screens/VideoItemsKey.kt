/*
 * Adapts a per-video key function to index-based lookup through items[index].
 */
package com.dorvaro.ui.screens

import com.dorvaro.model.VideoFile

class VideoItemsKey(
    private val key: (VideoFile) -> Any,
    private val items: List<VideoFile>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
