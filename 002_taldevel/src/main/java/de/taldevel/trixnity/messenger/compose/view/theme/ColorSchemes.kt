/*
 * Turns an accent color into Material color schemes. The light and dark builders derive every tone
 * by blending the accent toward white, black or gray, and MessengerColorSchemeImpl picks one of
 * four bound builders by dark mode and contrast. onColor chooses black or white text for a fill by
 * its luminance, and makeHighContrastColorScheme pushes the surfaces and text of an existing
 * scheme to the extremes.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance

/** The light scheme: the accent as primary, its lighter tones as containers. */
class ThemeLightColorSchemeImpl : ThemeLightColorScheme {
    /**
     * The lerp fraction is how far to move toward the second color: 0.7 toward white keeps 30% of
     * the accent, so a mid blue becomes a pale blue container.
     */
    override fun create(accentColor: Color): ColorScheme = lightColorScheme(
        primary = accentColor,
        onPrimary = onColor(accentColor),
        primaryContainer = lerp(accentColor, Color.White, 0.7f),
        onPrimaryContainer = lerp(accentColor, Color.Black, 0.6f),
        secondary = lerp(accentColor, Color.Gray, 0.5f),
        onSecondary = onColor(lerp(accentColor, Color.Gray, 0.5f)),
        secondaryContainer = lerp(accentColor, Color.White, 0.85f),
        onSecondaryContainer = lerp(accentColor, Color.Black, 0.7f),
    )
}

/** The dark scheme: a lighter accent as primary, its dark tones as containers. */
class ThemeDarkColorSchemeImpl : ThemeDarkColorScheme {
    override fun create(accentColor: Color): ColorScheme {
        // Dark mode first lightens the accent 30% toward white, and the secondary tones are
        // blended from this lighter primary rather than from the raw accent.
        val primary = lerp(accentColor, Color.White, 0.3f)
        return darkColorScheme(
            primary = primary,
            onPrimary = onColor(primary),
            primaryContainer = lerp(accentColor, Color.Black, 0.5f),
            onPrimaryContainer = lerp(accentColor, Color.White, 0.8f),
            secondary = lerp(primary, Color.Gray, 0.4f),
            onSecondary = onColor(lerp(primary, Color.Gray, 0.4f)),
            secondaryContainer = lerp(accentColor, Color.Black, 0.7f),
            onSecondaryContainer = lerp(accentColor, Color.White, 0.85f),
        )
    }
}

/** Picks the scheme for dark mode and contrast from the bound schemes. */
class MessengerColorSchemeImpl(
    private val light: ThemeLightColorScheme,
    private val dark: ThemeDarkColorScheme,
    private val highContrastLight: ThemeHighContrastLightColorScheme,
    private val highContrastDark: ThemeHighContrastDarkColorScheme,
) : MessengerColorScheme {
    /**
     * The order matters: the combined case is tested first, otherwise the isDarkMode branch alone
     * would catch dark high contrast. For example, dark true and contrast false select
     * dark.create.
     */
    override fun create(isDarkMode: Boolean, isHighContrast: Boolean, accentColor: Color): ColorScheme = when {
        isDarkMode && isHighContrast -> highContrastDark.create(accentColor)
        isDarkMode -> dark.create(accentColor)
        isHighContrast -> highContrastLight.create(accentColor)
        else -> light.create(accentColor)
    }
}

/**
 * Luminance runs from 0 to 1, so white (1.0) gets black text and pure black (0.0) gets white text.
 */
private fun onColor(background: Color): Color = if (background.luminance() > 0.5f) Color.Black else Color.White

/**
 * The scheme with more contrast: backgrounds and surfaces pushed to black (dark) or white (light), and every
 * text and icon color to the opposite end.
 */
fun ColorScheme.makeHighContrastColorScheme(isDark: Boolean = false): ColorScheme {
    val background = if (isDark) Color.Black else Color.White
    val content = if (isDark) Color.White else Color.Black
    // Moves a color 30% toward the content color, and compositeOver then lays any transparency
    // over the background, so the result is opaque.
    fun strong(color: Color) = lerp(color, content, 0.3f).compositeOver(background)
    return copy(
        primary = strong(primary),
        onPrimary = onColor(strong(primary)),
        background = background,
        onBackground = content,
        surface = background,
        onSurface = content,
        surfaceVariant = lerp(surfaceVariant, background, 0.5f),
        onSurfaceVariant = content,
        outline = content,
        outlineVariant = lerp(outlineVariant, content, 0.5f),
        onPrimaryContainer = content,
        onSecondaryContainer = content,
    )
}
