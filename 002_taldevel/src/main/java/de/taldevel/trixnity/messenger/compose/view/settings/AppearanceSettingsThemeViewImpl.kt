/*
 * Previews the theme that the appearance settings produce. It collects the high-contrast flag and
 * the stored accent color from the view model. It passes them, with the current dark mode, to
 * MessengerColorScheme.create. It then draws four circles in that scheme's main colors. Whenever
 * either flow emits, recomposition rebuilds the scheme, so the preview follows the settings while
 * they are edited.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.DefaultAccentColor
import de.taldevel.trixnity.messenger.compose.view.theme.MessengerColorScheme
import de.taldevel.trixnity.messenger.compose.view.theme.currentThemeSettings
import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel

/** The theme the settings give (contrast and accent color): the main colors of its color scheme side by side. */
class AppearanceSettingsThemeViewImpl : AppearanceSettingsThemeView {
    @Composable
    override fun create(columnScope: ColumnScope, appearanceSettingsViewModel: AppearanceSettingsViewModel) {
        val i18n = get<I18nView>()
        val isHighContrast by appearanceSettingsViewModel.isHighContrast.collectAsState()
        // Null when no accent color is stored; in that case DefaultAccentColor's value is used
        // instead.
        val packedAccentColor by appearanceSettingsViewModel.accentColor.collectAsState()
        // the accent color is stored as the packed bits of a Color, as in AppearanceSettingsViewImpl
        val accentColor = packedAccentColor?.let { Color(it.toULong()) } ?: get<DefaultAccentColor>().value
        // Dark mode comes from currentThemeSettings, not from the view model, so the preview uses
        // whichever of dark or light is shown now.
        val colorScheme = get<MessengerColorScheme>().create(currentThemeSettings.isDarkMode(), isHighContrast, accentColor)
        // Merging descendants makes the row a single accessibility node, described by the colors
        // title. The circles themselves carry no labels.
        Row(
            Modifier.semantics(mergeDescendants = true) { contentDescription = i18n.appearanceColorsTitle() },
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each circle is 32 dp with a 1 dp border in the scheme's outline color. So a circle
            // whose color matches the background still shows its edge.
            listOf(colorScheme.primary, colorScheme.secondary, colorScheme.background, colorScheme.surface).forEach {
                Box(Modifier.size(32.dp).border(1.dp, colorScheme.outline, CircleShape).background(it, CircleShape))
            }
        }
    }
}
