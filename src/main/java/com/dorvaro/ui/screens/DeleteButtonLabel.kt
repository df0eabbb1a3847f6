/*
 * Renders the label for a delete button in a row. A shared boolean state picks what is shown:
 * while it is true, an 18 dp spinner appears in the error-contrast color; otherwise the text
 * "Delete" appears.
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
 * Content for the delete action button in the delete dialog
 */
internal class DeleteButtonLabel(
    private val isDeleting: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        // Reading the state's value during composition subscribes this label to it. Setting the
        // flag elsewhere therefore recomposes the label and swaps its content, with no extra
        // wiring.
        if (isDeleting.value) {
            // Show loading indicator
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = MaterialTheme.colorScheme.onError,
                strokeWidth = 2.dp
            )
        } else {
            // Show delete text
            Text("Delete", style = MaterialTheme.typography.labelLarge)
        }
    }
}
