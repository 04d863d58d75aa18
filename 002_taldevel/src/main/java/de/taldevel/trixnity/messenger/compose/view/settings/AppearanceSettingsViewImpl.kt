/*
 * Renders the appearance settings screen: a header with a back action, then a scrollable column of
 * two cards, one for theme and accent color and one for text size and accessibility switches.
 * Every setting is read from a view model flow collected as Compose state, so each new value
 * recomposes the screen. User actions never change local state; they call the view model's setters
 * and toggles, and the change shows up once the flow emits. The column and its scrollbar share one
 * scroll state, and strings and the fallback accent color are looked up through DI.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Colorize
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.DefaultAccentColor
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItemSwitch
import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel

internal class AppearanceSettingsViewImpl : AppearanceSettingsView {
    @Composable
    override fun create(appearanceSettingsViewModel: AppearanceSettingsViewModel) {
        val i18n = DI.get<I18nView>()
        // Remembered so the scroll position survives recomposition; the same instance drives both
        // the column's verticalScroll and the VerticalScrollbar, which keeps them in step.
        val scroll = rememberScrollState()
        // Used both as the fallback when no accent color is stored and as the default handed to
        // the color picker below.
        val defaultAccentColor = DI.get<DefaultAccentColor>().value

        val isHighContrast by appearanceSettingsViewModel.isHighContrast.collectAsState()
        // Null means no accent color has been stored, in which case the conversion below falls
        // back to the default color.
        val packedAccentColor by appearanceSettingsViewModel.accentColor.collectAsState()
        val isFocusHighlighting by appearanceSettingsViewModel.isFocusHighlighting.collectAsState()
        // the view model stores the accent color as the packed bits of a Color
        val accentColor = packedAccentColor?.let { Color(it.toULong()) } ?: defaultAccentColor
        // Collected even when false, so the system font switch appears as soon as the view model
        // reports that it can be toggled.
        val canToggleSystemFont by appearanceSettingsViewModel.canToggleSystemFont.collectAsState()
        val isSystemFont by appearanceSettingsViewModel.isSystemFont.collectAsState()

        Box(Modifier.fillMaxSize()) {
            Column {
                Header(
                    appearanceSettingsViewModel::back,
                    i18n.appearanceTitle()
                )
                // This Box overlays the scrollbar on the scrolling column rather than placing it
                // beside it, and the scrollbar is aligned to the end edge.
                Box() {
                    Column(
                        modifier = Modifier
                            .padding(10.dp)
                            .verticalScroll(scroll)
                    ) {
                        SettingsCard(
                            i18n.appearanceColorsTitle(),
                            Icons.Filled.Colorize,
                        ) {
                            AppearanceSettingsTheme(appearanceSettingsViewModel)
                            Spacer(Modifier.height(15.dp))
                            // The chosen Color's packed ULong value goes back to the view model
                            // via toLong. This keeps all 64 bits, so a stored value read back
                            // through toULong above gives the same color.
                            AppearanceSettingsColor(
                                i18n.appearanceAccentColorHeading(),
                                defaultAccentColor,
                                accentColor,
                                { appearanceSettingsViewModel.setAccentColor(it.value.toLong()) },
                            )
                        }
                        SettingsCard(
                            i18n.appearanceAccessibilityTitle(),
                            Icons.Filled.FormatSize,
                        ) {
                            AppearanceSettingsSize(appearanceSettingsViewModel)
                            Spacer(Modifier.height(15.dp))
                            // Each switch shows the collected flag and ignores the value passed to
                            // onChange. It calls the matching toggle, so the switch flips only
                            // when the view model's flow emits the new state.
                            ThemedListItemSwitch(
                                headlineContent = { Text(i18n.appearanceHighContrastHeading()) },
                                selected = isHighContrast,
                                onChange = { appearanceSettingsViewModel.toggleHighContrast() },
                                supportingContent = { Text(i18n.appearanceHighContrastExplanation()) },
                                style = MaterialTheme.components.settingsItem
                            )

                            ThemedListItemSwitch(
                                headlineContent = { Text(i18n.appearanceFocusHighlightingHeading()) },
                                selected = isFocusHighlighting,
                                onChange = { appearanceSettingsViewModel.toggleFocusHighlighting() },
                                supportingContent = { Text(i18n.appearanceFocusHighlightingExplanation()) },
                                style = MaterialTheme.components.settingsItem
                            )

                            // With canToggleSystemFont false the switch is left out entirely, and
                            // isSystemFont is not shown anywhere on this screen.
                            if (canToggleSystemFont) {
                                ThemedListItemSwitch(
                                    headlineContent = { Text(i18n.appearanceSystemFontHeading()) },
                                    selected = isSystemFont,
                                    onChange = { appearanceSettingsViewModel.toggleSystemFont() },
                                    supportingContent = { Text(i18n.appearanceSystemFontExplanation()) },
                                    style = MaterialTheme.components.settingsItem
                                )
                            }
                        }
                    }
                    // Reads the same scroll state as the column above, so it reflects and drives
                    // that column's position across its full height.
                    VerticalScrollbar(
                        Modifier
                            .align(Alignment.CenterEnd)
                            .fillMaxHeight(),
                        scroll
                    )
                }
            }
        }
    }
}
