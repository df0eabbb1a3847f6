/*
 * Draws the add button's inner content from the adding flag: an 18 dp spinner in the theme's
 * onPrimary colour while a request runs, otherwise an Add label.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Content of the add button: a progress indicator while adding, otherwise the "Add" label.
 */
internal class DownloadsAddButtonContent(private val isAddingState: MutableState<Boolean>) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Reading the state during composition ties this content to it, so a change of the
        // flag redraws the button.
        if (isAddingState.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp
            )
        } else {
            Text(
                "Add",
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}
