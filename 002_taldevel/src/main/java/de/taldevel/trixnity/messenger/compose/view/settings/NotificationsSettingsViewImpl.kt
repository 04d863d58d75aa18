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
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.settings.NotificationSettingsAllAccountsViewModel

/** The notification settings of each account, one card each. */
class NotificationsSettingsViewImpl : NotificationsSettingsView {
    @Composable
    override fun create(viewModel: NotificationSettingsAllAccountsViewModel) {
        val scroll = rememberScrollState()
        Column(Modifier.fillMaxSize()) {
            Header(viewModel::back, get<I18nView>().notificationSettings())
            Box {
                Column(Modifier.padding(10.dp).verticalScroll(scroll)) {
                    viewModel.notificationSettings.forEach { NotificationSettingsSingleAccount(it) }
                }
                VerticalScrollbar(Modifier.align(Alignment.CenterEnd).fillMaxHeight(), scroll)
            }
        }
    }
}
