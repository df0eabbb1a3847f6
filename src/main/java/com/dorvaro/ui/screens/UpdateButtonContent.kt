/*
 * Chooses the content of an update button from a shared loading flag: a small spinner while it is
 * true, the label text while it is false.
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

// Shows a progress indicator while the update is running, otherwise the button label.
internal class UpdateButtonContent(
    private val isLoading: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Reading isLoading.value here makes the content recompose when the flag changes, swapping
        // spinner and label.
        if (isLoading.value) {
            // Sized to 18dp and drawn in onPrimary so it fits inside the button.
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = "Update",
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}
