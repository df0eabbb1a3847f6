/*
 * Fills the URL bar's leading slot from three shared states, checked in order. Editing shows a
 * cancel button; otherwise loading shows a small spinner; otherwise a lock icon appears. Only the
 * cancel button writes state: it turns editing off, empties the input and clears focus.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp

internal class UrlBarLeadingIcon(
    private val focusManager: FocusManager,
    private val isEditing: MutableState<Boolean>,
    private val urlInput: MutableState<String>,
    private val isLoading: MutableState<Boolean>
) {

    @Composable
    fun Content() {
        // Editing is checked before loading, so a page that loads while the user types still shows
        // the cancel button, not the spinner.
        if (isEditing.value) {
            // Leaves editing mode and drops the typed input.
            IconButton(
                onClick = {
                    isEditing.value = false
                    urlInput.value = ""
                    focusManager.clearFocus()
                },
                modifier = Modifier.size(36.dp)
            ) {
                // The 18 dp glyph sits inside the 36 dp touch target set on the button.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Cancel",
                    modifier = Modifier.size(18.dp)
                )
            }
        } else if (isLoading.value) {
            // The 12 dp start padding matches the lock icon below, so the spinner and the lock
            // line up in the same place.
            Box(
                modifier = Modifier.padding(start = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = MaterialTheme.colorScheme.primary,
                    strokeWidth = 2.dp
                )
            }
        } else {
            // contentDescription is null, so screen readers skip the lock icon.
            Icon(
                imageVector = Icons.Default.Lock,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 12.dp)
                    .size(16.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }

}
