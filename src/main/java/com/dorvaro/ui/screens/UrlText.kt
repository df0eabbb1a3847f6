/*
 * Draws the URL bar's one-line label from two shared states. While editing, it shows a fixed
 * placeholder; otherwise it shows the current display URL, cut with an ellipsis when it is too
 * long.
 */
package com.dorvaro.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextOverflow

internal class UrlText(
    private val isEditing: MutableState<Boolean>,
    private val displayUrl: MutableState<String>
) {
    @Composable
    fun Content() {
        Text(
            text =
                if (isEditing.value) "Search or enter URL"
                else displayUrl.value,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
