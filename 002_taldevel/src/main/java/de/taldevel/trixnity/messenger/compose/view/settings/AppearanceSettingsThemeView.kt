/*
 * Defines the contract that theme-settings UI implementations fulfil to draw inside a caller's
 * column.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel

interface AppearanceSettingsThemeView {
    /**
     * Composable, so implementations emit UI within the caller's composition.
     */
    @Composable
    fun create(columnScope: ColumnScope,
               appearanceSettingsViewModel: AppearanceSettingsViewModel,
    )
}
