/*
 * Builds a fixed dark and a fixed light Material 3 color scheme from private color constants, and
 * exposes KuzgunTheme, a composable that picks one of them by its darkTheme flag. By default that
 * flag follows the system dark-mode setting. After each successful composition, KuzgunTheme also
 * restyles the host activity's system bars to match the chosen scheme. The scheme and the
 * typography from createAdaptiveTypography go to MaterialTheme inside ProvideAdaptiveDensity, so
 * content reads both through MaterialTheme.
 */
package com.dorvaro.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

// ============================================================
// ONE UI COLOR PALETTE
// ============================================================

private val OneUIDarkBackground = Color(0xFF000000)
/**
 * Dark surfaces step up in lightness from the pure black background, so cards and sheets stay
 * visible against it.
 */
private val OneUIDarkSurface = Color(0xFF1A1A1A)
private val OneUIDarkSurfaceVariant = Color(0xFF252525)
private val OneUIDarkSurfaceContainer = Color(0xFF1E1E1E)
/**
 * OnSurface and OnSurfaceVariant give the main and secondary text and icon colors drawn on these
 * dark surfaces.
 */
private val OneUIDarkOnSurface = Color(0xFFE5E5E5)
private val OneUIDarkOnSurfaceVariant = Color(0xFF9E9E9E)

// Samsung Blue (Primary)
private val OneUIBlue = Color(0xFF4A90D9)
/**
 * The darker blue is inversePrimary in the dark scheme and primary in the light scheme, where
 * white text on it has more contrast than on OneUIBlue.
 */
private val OneUIBlueDark = Color(0xFF3D7AC0)
/**
 * Each container color is a deep tint of its accent, used behind the pale on-container text set in
 * DarkColorScheme.
 */
private val OneUIBlueContainer = Color(0xFF1A3A5C)

// Samsung Green (Secondary)
private val OneUIGreen = Color(0xFF4CAF50)
private val OneUIGreenContainer = Color(0xFF1B3D1C)

// Samsung Orange (Tertiary)
private val OneUIOrange = Color(0xFFFF9800)
private val OneUIOrangeContainer = Color(0xFF3D2600)

// Error
private val OneUIError = Color(0xFFE53935)
private val OneUIErrorContainer = Color(0xFF3D1A1A)

// Light theme colors
private val OneUILightBackground = Color(0xFFF5F5F5)
/**
 * The light background is slightly grey while surface is pure white, so white surfaces stand apart
 * from the page.
 */
private val OneUILightSurface = Color(0xFFFFFFFF)
private val OneUILightSurfaceVariant = Color(0xFFF0F0F0)
private val OneUILightSurfaceContainer = Color(0xFFFAFAFA)
private val OneUILightOnSurface = Color(0xFF1A1A1A)
private val OneUILightOnSurfaceVariant = Color(0xFF757575)

/**
 * Roles not named here keep darkColorScheme's defaults. The inverse surface roles swap OnSurface
 * and Surface. The surfaceContainer levels run from 0A0A0A at Lowest to 353535 at Highest, getting
 * lighter as the level rises.
 */
private val DarkColorScheme = darkColorScheme(
    // Primary - Samsung Blue
    primary = OneUIBlue,
    onPrimary = Color.White,
    primaryContainer = OneUIBlueContainer,
    onPrimaryContainer = Color(0xFFB3D4FC),
    inversePrimary = OneUIBlueDark,

    // Secondary - Samsung Green
    secondary = OneUIGreen,
    onSecondary = Color.White,
    secondaryContainer = OneUIGreenContainer,
    onSecondaryContainer = Color(0xFFA5D6A7),

    // Tertiary - Samsung Orange
    tertiary = OneUIOrange,
    onTertiary = Color.Black,
    tertiaryContainer = OneUIOrangeContainer,
    onTertiaryContainer = Color(0xFFFFCC80),

    // Background
    background = OneUIDarkBackground,
    onBackground = OneUIDarkOnSurface,

    // Surface
    surface = OneUIDarkSurface,
    onSurface = OneUIDarkOnSurface,
    surfaceVariant = OneUIDarkSurfaceVariant,
    onSurfaceVariant = OneUIDarkOnSurfaceVariant,
    inverseSurface = OneUIDarkOnSurface,
    inverseOnSurface = OneUIDarkSurface,
    surfaceTint = OneUIBlue,
    surfaceContainerLowest = Color(0xFF0A0A0A),
    surfaceContainerLow = Color(0xFF141414),
    surfaceContainer = OneUIDarkSurfaceContainer,
    surfaceContainerHigh = Color(0xFF2A2A2A),
    surfaceContainerHighest = Color(0xFF353535),

    // Error
    error = OneUIError,
    onError = Color.White,
    errorContainer = OneUIErrorContainer,
    onErrorContainer = Color(0xFFEF9A9A),

    // Outline
    outline = Color(0xFF404040),
    outlineVariant = Color(0xFF2A2A2A),
    scrim = Color.Black
)

/**
 * Most light roles use literal colors rather than the shared constants. The surfaceContainer
 * levels run from pure white at Lowest to EEEEEE at Highest, so they get darker as the level
 * rises, the opposite of the dark scheme.
 */
private val LightColorScheme = lightColorScheme(
    // Primary - Samsung Blue
    primary = OneUIBlueDark,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD1E4FF),
    onPrimaryContainer = Color(0xFF001D36),
    inversePrimary = Color(0xFF90CAF9),

    // Secondary - Samsung Green
    secondary = Color(0xFF388E3C),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFC8E6C9),
    onSecondaryContainer = Color(0xFF1B5E20),

    // Tertiary - Samsung Orange
    tertiary = Color(0xFFF57C00),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFFFE0B2),
    onTertiaryContainer = Color(0xFFE65100),

    // Background
    background = OneUILightBackground,
    onBackground = OneUILightOnSurface,

    // Surface
    surface = OneUILightSurface,
    onSurface = OneUILightOnSurface,
    surfaceVariant = OneUILightSurfaceVariant,
    onSurfaceVariant = OneUILightOnSurfaceVariant,
    inverseSurface = Color(0xFF303030),
    inverseOnSurface = Color(0xFFF5F5F5),
    surfaceTint = OneUIBlueDark,
    surfaceContainerLowest = Color(0xFFFFFFFF),
    surfaceContainerLow = Color(0xFFFCFCFC),
    surfaceContainer = OneUILightSurfaceContainer,
    surfaceContainerHigh = Color(0xFFF5F5F5),
    surfaceContainerHighest = Color(0xFFEEEEEE),

    // Error
    error = Color(0xFFD32F2F),
    onError = Color.White,
    errorContainer = Color(0xFFFFCDD2),
    onErrorContainer = Color(0xFFB71C1C),

    // Outline
    outline = Color(0xFFBDBDBD),
    outlineVariant = Color(0xFFE0E0E0),
    scrim = Color.Black
)

// ============================================================
// KUZGUN APP THEME
// ============================================================
@Composable
fun KuzgunTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // With the default argument, this follows the system dark mode, and KuzgunTheme recomposes
    // when that setting changes.
    val colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme
    val adaptiveTypography = createAdaptiveTypography()

    val view = LocalView.current
    // In preview (edit mode), the view's context may not be an Activity, so the cast below is
    // skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the window picks up a new
        // darkTheme or scheme value.
        SideEffect {
            val window = (view.context as Activity).window
            // A transparent status bar lets the app content drawn behind it show through.
            window.statusBarColor = Color.Transparent.toArgb()
            // For example, the navigation bar becomes black (FF000000) in dark mode and F5F5F5 in
            // light mode.
            window.navigationBarColor = colorScheme.background.toArgb()
            WindowCompat.getInsetsController(window, view).apply {
                // A light-appearance bar draws dark icons. So in the light theme the icons turn
                // dark against the light bars, and in the dark theme they turn light.
                isAppearanceLightStatusBars = !darkTheme
                isAppearanceLightNavigationBars = !darkTheme
            }
        }
    }

    // MaterialTheme is nested inside ProvideAdaptiveDensity, so content composes within both.
    ProvideAdaptiveDensity {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = adaptiveTypography,
            content = content
        )
    }
}
