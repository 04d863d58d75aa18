/*
 * Renders a room's security settings: a capitalized heading and an end-to-end encryption switch,
 * both styled as settings items. State comes from the view model's flows, which are collected as
 * Compose state. Flipping the switch never changes encryption directly; it asks the view model to
 * open a warning. That warning is composed for as long as the view model's warning flag stays
 * true.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItem
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItemSwitch
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsSecurityViewModel

class RoomSettingsSecurityViewImpl : RoomSettingsSecurityView {

    @Composable
    override fun create(roomSettingsSecurityViewModel: RoomSettingsSecurityViewModel) {

        val i18n = DI.get<I18nView>()

        // Each flow is read through collectAsState, so a new emission recomposes this view with
        // the current value.
        val isEncrypting: Boolean = roomSettingsSecurityViewModel.isEncrypted().collectAsState().value
        val canEnableEncryption: Boolean = roomSettingsSecurityViewModel.canEnableEncryption.collectAsState().value

        val isEnableEncryptionWarningOpen: Boolean =
            roomSettingsSecurityViewModel.isEncryptionWarningOpen().collectAsState().value

        Column {
            // Inside with, this is the settingsItem style, which is passed on as style = this.
            with(MaterialTheme.components.settingsItem) {
                ThemedListItem(
                    headlineContent = {
                        Text(
                            i18n.security().capitalize(Locale.current),
                            style = MaterialTheme.typography.titleMedium
                        )
                    },
                    style = this
                )
            }
            with(MaterialTheme.components.settingsItem) {

                // The lambda is remembered per view model, so recompositions reuse the same
                // instance, and it ignores the new switch value.
                val onShowRoomSettingsEnableEncryptionWarning = remember(roomSettingsSecurityViewModel) {
                    { _: Boolean -> roomSettingsSecurityViewModel.openEnableEncryptionWarning() }
                }

                ThemedListItemSwitch(
                    headlineContent = { Text(i18n.roomEndToEndEncryption()) },
                    selected = isEncrypting,
                    onChange = onShowRoomSettingsEnableEncryptionWarning,
                    enabled = canEnableEncryption,
                    supportingContent = {
                        Text(i18n.roomEndToEndEncryptionDescription())
                    },
                    style = this
                )
            }
        }
        // The warning is composed after the Column, not as one of its rows.
        if (isEnableEncryptionWarningOpen) {
            RoomSettingsEnableEncryptionWarning(roomSettingsSecurityViewModel)
        }
    }
}
