package com.dorvaro.ui.theme

/**
 * Standardized sizes and spacing for the One UI look.
 */
data class OneUIDimensions(
    // Card sizes
    val cardHeight: Int = 140,
    val cardHeightLarge: Int = 160,

    // Icon sizes
    val iconSizeSmall: Int = 20,
    val iconSizeMedium: Int = 24,
    val iconSizeLarge: Int = 32,
    val iconSizeXLarge: Int = 48,

    // Button heights
    val buttonHeight: Int = 48,

    // Padding
    val paddingSmall: Int = 8,
    val paddingMedium: Int = 12,
    val paddingLarge: Int = 16,

    // Corner radius
    val cornerRadius: Int = 16,
    val cornerRadiusLarge: Int = 24
)
