/*
 * Shows one room member's profile in an extras pane. The header is titled with the display name
 * and goes back through the view model. Below it, a list item shows the name, the full user id and
 * the localized role. Display name, membership and role are collected as state, so the view
 * follows their changes. A banned member gets a ban icon in front, and an invited or banned member
 * gets a status line below.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import de.taldevel.trixnity.core.model.events.m.room.Membership
import de.taldevel.trixnity.messenger.compose.view.common.HeaderBackButtonType
import de.taldevel.trixnity.messenger.compose.view.common.icons.BanIcon
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItem
import de.taldevel.trixnity.messenger.viewmodel.room.settings.UserProfileViewModel

/** A member of the room: name, user id, role, and whether invited or banned. */
class UserProfileViewImpl : UserProfileView {
    @Composable
    override fun create(viewModel: UserProfileViewModel) {
        val i18n = get<I18nView>()
        val displayName by viewModel.displayName.collectAsState()
        val membership by viewModel.membership.collectAsState()
        val role by viewModel.role.collectAsState()
        // No error is passed to the header, and the back button style is fixed.
        ExtrasPaneHeader(displayName, null, viewModel::back, HeaderBackButtonType.BACK) {
            Column {
                ThemedListItem(
                    headlineContent = { Text(displayName, style = MaterialTheme.typography.titleMedium) },
                    supportingContent = { Text(viewModel.userId.full) },
                    leadingContent = if (membership == Membership.BAN) ({ BanIcon() }) else null,
                    trailingContent = { Text(getRoomSettingsMemberRoleName(role, i18n)) },
                    style = MaterialTheme.components.settingsItem,
                )
                // Any other membership value adds no line.
                when (membership) {
                    Membership.INVITE -> Text(i18n.settingsRoomMemberListInvited())
                    Membership.BAN -> Text(i18n.settingsRoomMemberListBanned())
                    else -> {}
                }
            }
        }
    }
}
