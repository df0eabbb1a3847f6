/*
 * Defines the app's Material 3 text styles and its sets of OneUIDimensions, and controls how the
 * system font scale reaches them. A fixed Typography of fifteen styles is built once when the file
 * loads, and createAdaptiveTypography builds the same styles again whenever it is called.
 * getAdaptiveDimensions picks one of three OneUIDimensions sets from the configured font scale.
 * ProvideAdaptiveDensity wraps content in a Density whose font scale is pinned to 1 and supplies
 * default dimensions through LocalOneUIDimensions. Only content placed inside
 * ProvideAdaptiveDensity gets that density and those dimensions; anything outside it reads the
 * local's default.
 */
package com.dorvaro.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.SystemFontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp

/**
 * The platform's default family is shared by every style below, so changing this one value changes
 * the typeface of all fifteen styles in both typographies.
 */
val OneUIFontFamily: SystemFontFamily = FontFamily.Default

/**
 * A static local makes Compose recompose the whole provided subtree when the value changes, rather
 * than only the readers. Code that reads it without an enclosing provider gets a fresh
 * OneUIDimensions() with default arguments.
 */
val LocalOneUIDimensions = staticCompositionLocalOf { OneUIDimensions() }

/**
 * Evaluated once, at the first access of this top-level property, so every screen using it shares
 * one immutable Typography instance.
 */
val OneUITypography: Typography = run {
    // Font size and line height are multiplied by this factor, but letter spacing is not. At 1.0
    // the values pass through unchanged, so 52 * 1.0 gives 52.sp.
    val baseFactor = 1.0f

    val displayLarge = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.Light,
        fontSize = (52 * baseFactor).sp,
        lineHeight = (58 * baseFactor).sp,
        letterSpacing = (-0.25).sp
    )

    val displayMedium = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.Light,
        fontSize = (40 * baseFactor).sp,
        lineHeight = (46 * baseFactor).sp,
        letterSpacing = 0.sp
    )

    val displaySmall = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = (32 * baseFactor).sp,
        lineHeight = (38 * baseFactor).sp,
        letterSpacing = 0.sp
    )

    val headlineLarge = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.Bold,
        fontSize = (28 * baseFactor).sp,
        lineHeight = (34 * baseFactor).sp,
        letterSpacing = 0.sp
    )

    val headlineMedium = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = (24 * baseFactor).sp,
        lineHeight = (30 * baseFactor).sp,
        letterSpacing = 0.sp
    )

    val headlineSmall = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = (20 * baseFactor).sp,
        lineHeight = (26 * baseFactor).sp,
        letterSpacing = 0.sp
    )

    val titleLarge = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = (18 * baseFactor).sp,
        lineHeight = (24 * baseFactor).sp,
        letterSpacing = 0.sp
    )

    // Has the same 15.sp size as bodyLarge but a 20.sp line height instead of 22.sp, with tighter
    // spacing, so the two styles are not interchangeable for multi-line text.
    val titleMedium = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = (15 * baseFactor).sp,
        lineHeight = (20 * baseFactor).sp,
        letterSpacing = 0.15.sp
    )

    val titleSmall = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = (13 * baseFactor).sp,
        lineHeight = (18 * baseFactor).sp,
        letterSpacing = 0.1.sp
    )

    val bodyLarge = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = (15 * baseFactor).sp,
        lineHeight = (22 * baseFactor).sp,
        letterSpacing = 0.5.sp
    )

    val bodyMedium = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = (13 * baseFactor).sp,
        lineHeight = (18 * baseFactor).sp,
        letterSpacing = 0.25.sp
    )

    val bodySmall = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = (11 * baseFactor).sp,
        lineHeight = (15 * baseFactor).sp,
        letterSpacing = 0.4.sp
    )

    val labelLarge = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = (13 * baseFactor).sp,
        lineHeight = (18 * baseFactor).sp,
        letterSpacing = 0.1.sp
    )

    val labelMedium = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = (11 * baseFactor).sp,
        lineHeight = (15 * baseFactor).sp,
        letterSpacing = 0.5.sp
    )

    val labelSmall = TextStyle(
        fontFamily = OneUIFontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = (10 * baseFactor).sp,
        lineHeight = (14 * baseFactor).sp,
        letterSpacing = 0.5.sp
    )

    // Every slot is set here, so none of Material's default styles remain in this typography.
    Typography(
        displayLarge = displayLarge,
        displayMedium = displayMedium,
        displaySmall = displaySmall,
        headlineLarge = headlineLarge,
        headlineMedium = headlineMedium,
        headlineSmall = headlineSmall,
        titleLarge = titleLarge,
        titleMedium = titleMedium,
        titleSmall = titleSmall,
        bodyLarge = bodyLarge,
        bodyMedium = bodyMedium,
        bodySmall = bodySmall,
        labelLarge = labelLarge,
        labelMedium = labelMedium,
        labelSmall = labelSmall
    )
}

/**
 * Builds a new Typography on each call with exactly the same values as OneUITypography, and reads
 * no composition locals. Any edit to one set of styles has to be repeated in the other, or the two
 * will drift apart.
 */
@Composable
fun createAdaptiveTypography(): Typography {
    // This factor is kept separate from the one in OneUITypography, so changing one does not scale
    // the other.
    val baseFactor = 1.0f
    
    return Typography(
        displayLarge = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.Light,
            fontSize = (52 * baseFactor).sp,
            lineHeight = (58 * baseFactor).sp,
            letterSpacing = (-0.25).sp
        ),
        displayMedium = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.Light,
            fontSize = (40 * baseFactor).sp,
            lineHeight = (46 * baseFactor).sp,
            letterSpacing = 0.sp
        ),
        displaySmall = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.Normal,
            fontSize = (32 * baseFactor).sp,
            lineHeight = (38 * baseFactor).sp,
            letterSpacing = 0.sp
        ),
        headlineLarge = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.Bold,
            fontSize = (28 * baseFactor).sp,
            lineHeight = (34 * baseFactor).sp,
            letterSpacing = 0.sp
        ),
        headlineMedium = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.SemiBold,
            fontSize = (24 * baseFactor).sp,
            lineHeight = (30 * baseFactor).sp,
            letterSpacing = 0.sp
        ),
        headlineSmall = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.SemiBold,
            fontSize = (20 * baseFactor).sp,
            lineHeight = (26 * baseFactor).sp,
            letterSpacing = 0.sp
        ),
        titleLarge = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.Medium,
            fontSize = (18 * baseFactor).sp,
            lineHeight = (24 * baseFactor).sp,
            letterSpacing = 0.sp
        ),
        titleMedium = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.Medium,
            fontSize = (15 * baseFactor).sp,
            lineHeight = (20 * baseFactor).sp,
            letterSpacing = 0.15.sp
        ),
        titleSmall = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.Medium,
            fontSize = (13 * baseFactor).sp,
            lineHeight = (18 * baseFactor).sp,
            letterSpacing = 0.1.sp
        ),
        bodyLarge = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.Normal,
            fontSize = (15 * baseFactor).sp,
            lineHeight = (22 * baseFactor).sp,
            letterSpacing = 0.5.sp
        ),
        bodyMedium = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.Normal,
            fontSize = (13 * baseFactor).sp,
            lineHeight = (18 * baseFactor).sp,
            letterSpacing = 0.25.sp
        ),
        bodySmall = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.Normal,
            fontSize = (11 * baseFactor).sp,
            lineHeight = (15 * baseFactor).sp,
            letterSpacing = 0.4.sp
        ),
        labelLarge = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.Medium,
            fontSize = (13 * baseFactor).sp,
            lineHeight = (18 * baseFactor).sp,
            letterSpacing = 0.1.sp
        ),
        labelMedium = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.Medium,
            fontSize = (11 * baseFactor).sp,
            lineHeight = (15 * baseFactor).sp,
            letterSpacing = 0.5.sp
        ),
        labelSmall = TextStyle(
            fontFamily = OneUIFontFamily,
            fontWeight = FontWeight.Medium,
            fontSize = (10 * baseFactor).sp,
            lineHeight = (14 * baseFactor).sp,
            letterSpacing = 0.5.sp
        )
    )
}

/**
 * Chooses a dimension set from the system font scale in LocalConfiguration, not from LocalDensity.
 * Inside ProvideAdaptiveDensity, which only overrides LocalDensity, it therefore still sees the
 * user's real scale.
 */
@Composable
fun getAdaptiveDimensions(): OneUIDimensions {
    val configuration = LocalConfiguration.current
    // A value of 1.0 means the user has not changed the system text size; larger values mean
    // bigger text.
    val fontScale = configuration.fontScale
    
    // Размеры подбираются по системному масштабу шрифта
    return when {
        // The branches are checked from the largest threshold down, and each comparison is strict.
        // A scale of 1.4 takes this branch, exactly 1.3 falls through to the next one, and 1.2
        // also lands there.
        fontScale > 1.3f -> {
            OneUIDimensions(110, 130, 18, 22, 28, 40, 44, 6, 10, 14, 14, 20)
        }
        // Covers scales above 1.15 up to and including 1.3. A scale of exactly 1.15, or any
        // smaller one, gets the default constructor.
        fontScale > 1.15f -> {
            OneUIDimensions(125, 145, 19, 23, 30, 44, 46, 7, 11, 15, 15, 22)
        }
        else -> OneUIDimensions()
    }
}

/**
 * Overrides the density that content sees, so sp values convert to pixels exactly as dp values do,
 * regardless of the user's text size setting.
 */
@Composable
fun ProvideAdaptiveDensity(
    content: @Composable () -> Unit
) {
    // Read from the enclosing composition, so a density already overridden further up the tree is
    // passed through.
    val density = LocalDensity.current
    // Масштаб шрифта системы отключается, плотность сохраняется
    val adaptiveDensity = Density(
        density = density.density,
        fontScale = 1f
    )
    
    // Always the default set, not the result of getAdaptiveDimensions, so anything reading
    // LocalOneUIDimensions inside this provider gets the same sizes at every font scale.
    val dimensions = OneUIDimensions()
    
    // Both values apply only to content. For example, with a density of 2.75 and fontScale forced
    // to 1, 16.sp becomes 44 px inside content, even if the system font scale is 1.3.
    CompositionLocalProvider(
        LocalDensity provides adaptiveDensity,
        LocalOneUIDimensions provides dimensions,
        content = content
    )
}
