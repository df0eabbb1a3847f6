/*
 * Turns press events on the URL field into editing mode with an empty input, and ignores every
 * other event.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

// Enters editing mode with a cleared input on the first press of the URL field.
internal class PressInteractionCollector(
    private val isEditing: MutableState<Boolean>,
    private val urlInput: MutableState<String>
) : FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        // Checking isEditing first stops later presses from wiping text typed after editing began.
        if (value is PressInteraction.Press && !isEditing.value) {
            isEditing.value = true
            urlInput.value = ""
        }
    }
}
