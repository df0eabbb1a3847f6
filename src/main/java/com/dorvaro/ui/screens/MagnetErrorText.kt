/*
 * Displays a magnet error as small padded text in the error-container foreground color. The
 * message is fixed at construction rather than read from state.
 */
package com.dorvaro.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class MagnetErrorText(
    private val error: String
) {
    @Composable
    operator fun invoke() {
        Text(
            text = error,
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.padding(10.dp)
        )
    }
}
