/*
 * Delegates the appearance theme settings UI to whichever AppearanceSettingsThemeView
 * implementation get supplies.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel

@Composable
fun ColumnScope.AppearanceSettingsTheme(
    appearanceSettingsViewModel: AppearanceSettingsViewModel,
) {    val viewImpl = get<AppearanceSettingsThemeView>()
    // The ColumnScope receiver is passed explicitly because create is not an extension function.
    viewImpl.create(this, appearanceSettingsViewModel)
}
