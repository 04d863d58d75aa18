/*
 * Declares the device settings view contract, whose composable create takes a
 * DeviceSettingsAllAccountsViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.settings.DeviceSettingsAllAccountsViewModel

interface DeviceSettingsView {
    @Composable
    fun create(deviceSettingsViewModel: DeviceSettingsAllAccountsViewModel)
}
