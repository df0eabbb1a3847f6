/*
 * Feeds every event from the interaction source into a PressInteractionCollector that shares the
 * same editing and input states; run suspends while it collects.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState

internal class InteractionEffect(
    private val source: MutableInteractionSource,
    private val isEditing: MutableState<Boolean>,
    private val urlInput: MutableState<String>
) {
    suspend fun run() {
        source.interactions.collect(PressInteractionCollector(isEditing, urlInput))
    }
}
