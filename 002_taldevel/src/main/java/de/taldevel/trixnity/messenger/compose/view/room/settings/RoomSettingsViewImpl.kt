/*
 * Composes the full room settings pane. A header is titled with the room's name and carries the
 * view model's error and a developer-info button. Beneath it is a scrolling column of sections,
 * each given its own child view model or the room settings view model. Some sections come from
 * bound view interfaces fetched with get, and others are called directly. The leave-room warning
 * is drawn after the header, outside it, and only while the view model reports it open.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Code
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.common.HeaderBackButtonType
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

/**
 * The room's settings under its name, one section below the other: avatar, topic, notifications, security, join rule,
 * history, members, roles, export and leaving. In a single pane the header goes back, beside the room it closes the settings.
 */
class RoomSettingsViewImpl : RoomSettingsView {
    @Composable
    override fun create(roomSettingsViewModel: RoomSettingsViewModel, isEnabled: Boolean) {
        val i18n = get<I18nView>()
        val roomName by roomSettingsViewModel.roomName.collectAsState()
        val error by roomSettingsViewModel.error.collectAsState()
        val isLeaveRoomWarningOpen by roomSettingsViewModel.isLeaveRoomWarningOpen.collectAsState()
        // isEnabled picks the button style: true shows a back arrow and false a close button. Both
        // call close on the view model.
        ExtrasPaneHeader(
            title = roomName,
            error = error,
            onBack = roomSettingsViewModel::close,
            backButtonType = if (isEnabled) HeaderBackButtonType.BACK else HeaderBackButtonType.CLOSE,
            additionalButtons = {
                Tooltip({ Text(i18n.devInfoButtonTooltip()) }) {
                    // Opens the room's developer info; the tooltip text and the icon description
                    // are both localized.
                    ThemedIconButton(roomSettingsViewModel::openRoomDevInfo, style = MaterialTheme.components.commonIconButton) {
                        Icon(Icons.Default.Code, i18n.devInfo())
                    }
                }
            },
        ) {
            // The scroll modifier comes before padding, so the padding scrolls with the content
            // rather than framing a fixed viewport.
            Column(
                Modifier.verticalScroll(rememberScrollState()).padding(MaterialTheme.messengerDpConstants.middle),
                verticalArrangement = Arrangement.spacedBy(MaterialTheme.messengerDpConstants.middle),
            ) {
                // Sections appear from top to bottom in call order, so reordering these lines
                // reorders the screen.
                ChangeRoomAvatar(roomSettingsViewModel.changeRoomAvatarViewModel)
                RoomSettingsTopic(roomSettingsViewModel.roomSettingsTopicViewModel)
                get<RoomSettingsNotificationsView>().create(roomSettingsViewModel.roomSettingsNotificationsViewModel)
                RoomSettingsSecurity(roomSettingsViewModel.roomSettingsSecurityViewModel)
                RoomSettingsJoinRules(roomSettingsViewModel)
                get<RoomSettingsHistoryVisibilityView>().create(roomSettingsViewModel)
                get<RoomSettingsMemberListView>().create(roomSettingsViewModel)
                get<RoomSettingsPowerlevelView>().create(roomSettingsViewModel)
                RoomSettingsExportRoom(roomSettingsViewModel)
                RoomSettingsLeaveRoom(roomSettingsViewModel)
            }
        }
        // Placed after the header rather than in the scrolling column, it stays composed only
        // while isLeaveRoomWarningOpen is true.
        if (isLeaveRoomWarningOpen) RoomSettingsLeaveRoomWarning(roomSettingsViewModel)
    }
}
