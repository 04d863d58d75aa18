/*
 * Declares the contract AppearanceSettingsSize resolves through get and calls with its column
 * scope and view model.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.viewmodel.settings.AppearanceSettingsViewModel

interface AppearanceSettingsSizeView {
    @Composable
    fun create(hideContentColumnScope: ColumnScope, appearanceSettingsViewModel: AppearanceSettingsViewModel)
}
