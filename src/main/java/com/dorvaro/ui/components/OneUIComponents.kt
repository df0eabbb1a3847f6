/*
 * Supplies shared Material 3 color sets for outlined text fields and cards, with every color taken
 * from the current MaterialTheme color scheme. Because they are composable, the values follow
 * theme changes such as light and dark mode.
 */
package com.dorvaro.ui.components

import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable

// Shared outlined text field colors
@Composable
fun oneUITextFieldColors(): TextFieldColors {
    // The focused and unfocused states differ in their border, container and label colors, while
    // text and placeholder colors stay the same in both states.
    return OutlinedTextFieldDefaults.colors(
        focusedTextColor = MaterialTheme.colorScheme.onSurface,
        unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
        focusedBorderColor = MaterialTheme.colorScheme.primary,
        unfocusedBorderColor = MaterialTheme.colorScheme.outline,
        focusedContainerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        unfocusedContainerColor = MaterialTheme.colorScheme.surfaceContainer,
        cursorColor = MaterialTheme.colorScheme.primary,
        focusedLabelColor = MaterialTheme.colorScheme.primary,
        unfocusedLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
        focusedPlaceholderColor = MaterialTheme.colorScheme.onSurfaceVariant,
        unfocusedPlaceholderColor = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

// Card colors returning Compose types
@Composable
fun oneUICardColors(): CardColors {
    // Only the container color is overridden; content colors keep CardDefaults' theme-derived
    // values.
    return CardDefaults.cardColors(
        containerColor = MaterialTheme.colorScheme.surfaceContainerHigh
    )
}

/**
 * This is the same as oneUICardColors but with the surfaceVariant container, for cards that must
 * stand apart from the standard cards.
 */
@Composable
fun oneUICardColorsVariant(): CardColors {
    // The builder is the same and only the container token differs.
    return CardDefaults.cardColors(
        containerColor = MaterialTheme.colorScheme.surfaceVariant
    )
}
