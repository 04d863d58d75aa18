/*
 * Renders the room list header's account options: an icon button inside a tooltip that opens and
 * closes a dropdown menu. One remembered boolean holds whether the menu is open. The button click
 * and the menu's dismiss callback both flip it, and the button's expandable modifier reflects it.
 * Menu entries forward to the account view model (user settings, app info) and, only when a log
 * email address is configured, to the room list view model to send logs. Strings come from
 * I18nView and the app name from MatrixMessengerConfiguration, both fetched with get.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.foundation.background
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale

import de.taldevel.trixnity.messenger.MatrixMessengerConfiguration
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.common.modifier.expandable
import de.taldevel.trixnity.messenger.compose.view.common.modifier.focusOnFirstRender
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedDropdownMenu
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedDropdownMenuItem
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.viewmodel.roomlist.AccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

class AccountOptionsViewImpl : AccountOptionsView {
    @Composable
    override fun create(
        accountViewModel: AccountViewModel,
        roomListViewModel: RoomListViewModel
    ) {
        val i18n = get<I18nView>()
        val config: MatrixMessengerConfiguration = get()

        // remember keeps the open flag across recompositions; it starts false, so the menu is
        // hidden on first render.
        val settingsVisible = remember { mutableStateOf(false) }
        Tooltip({
            Text(i18n.accountMoreSettings())
        }) {
            // The click toggles rather than sets true, so a second click on the same button closes
            // an open menu.
            ThemedIconButton(
                { settingsVisible.value = !settingsVisible.value },
                modifier = Modifier.expandable(settingsVisible.value),
                style = MaterialTheme.components.commonIconButton,
            ) {
                Icon(Icons.Default.MoreVert, i18n.accountMoreSettings())

                // Dismissal flips the same flag as the button, so an open menu can be closed from
                // either path without separate state.
                ThemedDropdownMenu(settingsVisible.value, { settingsVisible.value = !settingsVisible.value }, Modifier.background(MaterialTheme.colorScheme.background)) {
                    ThemedDropdownMenuItem(
                        { Text(i18n.commonSettings().capitalize(Locale.current)) },
                        accountViewModel::openUserSettings,
                        modifier = Modifier.focusOnFirstRender(),
                    )
                    // The app name from config is passed into the label, so the text follows
                    // whatever appName the configuration holds.
                    ThemedDropdownMenuItem(
                        { Text(i18n.accountAboutTheApp(config.appName)) },
                        accountViewModel::openAppInfo,
                    )

                    // With a null sendLogsEmailAddress this entry is never composed, leaving the
                    // menu with two items.
                    if (config.sendLogsEmailAddress != null) {
                        ThemedDropdownMenuItem(
                            { Text(i18n.accountSendErrorLogs()) },
                            roomListViewModel::sendLogs,
                        )
                    }
                }
            }

        }
    }
}
