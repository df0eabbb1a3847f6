/*
 * Keeps fixed dimension tokens for cards, dialogs, buttons and chips, so that shapes and paddings
 * stay consistent.
 */
package com.dorvaro.ui.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Shared design tokens for consistent styling

object OneUIDefaults {
    // Corner radius tokens
    val CardCornerRadius: Dp = 16.dp
    /**
     * The smaller card radius backs CardShapeSmall.
     */
    val CardCornerRadiusSmall: Dp = 12.dp
    /**
     * The dialog radius feeds DialogShape.
     */
    val DialogCornerRadius: Dp = 28.dp
    /**
     * No shape here is built from this radius.
     */
    val DialogIconCornerRadius: Dp = 12.dp
    /**
     * The button radius feeds ButtonShape.
     */
    val ButtonCornerRadius: Dp = 14.dp
    /**
     * This radius has no shape token here.
     */
    val ChipCornerRadius: Dp = 8.dp

    // Shape tokens
    val CardShape: RoundedCornerShape = RoundedCornerShape(CardCornerRadius)
    /**
     * Each shape is derived from its radius token, so changing the radius changes the shape.
     */
    val CardShapeSmall: RoundedCornerShape = RoundedCornerShape(CardCornerRadiusSmall)
    /**
     * DialogShape uses 28.dp corners.
     */
    val DialogShape: RoundedCornerShape = RoundedCornerShape(DialogCornerRadius)
    /**
     * ButtonShape uses 14.dp corners.
     */
    val ButtonShape: RoundedCornerShape = RoundedCornerShape(ButtonCornerRadius)

    // Padding tokens
    val CardPadding: Dp = 16.dp
    /**
     * The smaller card padding matches CardCornerRadiusSmall at 12.dp.
     */
    val CardPaddingSmall: Dp = 12.dp
    /**
     * Dialog inner padding.
     */
    val DialogPadding: Dp = 20.dp
    /**
     * This is a width cap rather than padding.
     */
    val DialogMaxWidth: Dp = 320.dp
}
