/*
 * Declares a factory that builds a Material 3 color scheme from dark mode, high contrast and an
 * accent color.
 */
package de.taldevel.trixnity.messenger.compose.view.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

interface MessengerColorScheme {
    @Stable
    fun create(isDarkMode: Boolean, isHighContrast: Boolean, accentColor: Color): ColorScheme
}
