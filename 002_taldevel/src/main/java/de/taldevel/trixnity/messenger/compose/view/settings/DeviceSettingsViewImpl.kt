/*
 * Builds the device settings screen: a header with a back action, then a padded scrolling column
 * with one DeviceSettingsSingleAccount entry for each item in the view model's deviceSettings. A
 * vertical scrollbar sits on the right edge and reads the same scroll state.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.settings.DeviceSettingsAllAccountsViewModel

class DeviceSettingsViewImpl : DeviceSettingsView {
    @Composable
    override fun create(deviceSettingsViewModel: DeviceSettingsAllAccountsViewModel) {
        val i18n = DI.get<I18nView>()

        val notificationSettings = deviceSettingsViewModel.deviceSettings

        // rememberScrollState keeps the scroll position across recompositions, and the same state
        // is passed to both the column and the scrollbar, so they stay in step.
        val scroll = rememberScrollState()
        Column(Modifier.fillMaxSize()) {
            Header(deviceSettingsViewModel::back, i18n.devicesTitle().capitalize(Locale.current))
            // The Box overlays the scrollbar on the column instead of placing it after the column.
            Box {
                Column(Modifier.padding(10.dp).verticalScroll(scroll)) {
                    // Emits one entry per item, so an empty collection leaves the column blank.
                    notificationSettings.map { DeviceSettingsSingleAccount(it) }
                }
                VerticalScrollbar(Modifier.align(Alignment.CenterEnd).fillMaxHeight(), scroll)
            }
        }
    }
}
