/*
 * Renders the lazy-list row for the video at a given index and drives multi-selection through
 * shared state. A long press turns selection mode on with only that video selected. In selection
 * mode, each click toggles the video's path in the set, and removing the last path turns the mode
 * off. Outside selection mode, a click passes the path and name to onVideoSelected.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.dorvaro.model.VideoFile

class VideoItemContent(
    private val items: List<VideoFile>,
    private val onVideoSelected: (String, String) -> Unit,
    private val haptics: HapticFeedback,
    private val selectedVideos: MutableState<Set<String>>,
    private val isSelectionMode: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        item: LazyItemScope,
        index: Int
    ) {
        // Throws IndexOutOfBoundsException if index lies outside items.
        val video = items[index]
        val isSelected = selectedVideos.value.contains(video.path)
        val inSelectionMode = isSelectionMode.value

        // onClick reads isSelectionMode.value when the click happens rather than using the
        // captured inSelectionMode, so it acts on the current mode.
        VideoListItem(
            video = video,
            isSelected = isSelected,
            isSelectionMode = inSelectionMode,
            onClick = {
                if (isSelectionMode.value) {
                    // Toggle selection
                    selectedVideos.value = if (selectedVideos.value.contains(video.path)) {
                        // Selection is keyed by path, so videos that share a path select and
                        // deselect together.
                        selectedVideos.value - video.path
                    } else {
                        selectedVideos.value + video.path
                    }
                    // Exit selection mode if no items selected
                    if (selectedVideos.value.isEmpty()) {
                        isSelectionMode.value = false
                    }
                } else {
                    onVideoSelected(video.path, video.name)
                }
            },
            onLongClick = {
                haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                if (!isSelectionMode.value) {
                    // A long press that happens while selection mode is already on gives haptic
                    // feedback and changes nothing else.
                    isSelectionMode.value = true
                    selectedVideos.value = setOf(video.path)
                }
            }
        )
    }
}
