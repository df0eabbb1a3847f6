/*
 * Renders an icon button whose click inverts the shared MutableState flag, so false becomes true
 * and back.
 */
package com.dorvaro.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Trailing icon of the password field; flips the password visibility on click.
internal class PasswordVisibilityToggle(
    private val showPassword: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = { showPassword.value = !showPassword.value },
        ) {
            // Reads the same state object, so the icon follows each flip.
            PasswordVisibilityIcon(showPassword)()
        }
    }
}
