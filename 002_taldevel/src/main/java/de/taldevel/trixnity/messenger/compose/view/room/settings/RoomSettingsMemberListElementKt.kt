/*
 * Supplies a composable entry point for one member row in room settings, which hands rendering to
 * the RoomSettingsMemberListElementView returned by get. Also maps a power-level role to its
 * localized display name.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ChangePowerLevelViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.MemberListElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.MemberListViewModel

@Composable
fun RoomSettingsMemberListElement(
    memberListViewModel: MemberListViewModel,
    memberUserId: UserId,
    memberListElementViewModel: MemberListElementViewModel,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // All five arguments are forwarded unchanged and in the interface's parameter order, so this
    // wrapper adds no behaviour of its own.
    get<RoomSettingsMemberListElementView>().create(
        memberListViewModel,
        memberUserId,
        memberListElementViewModel,
        modifier,
        onClick,
    )
}

/**
 * The when has no else branch, so it covers every Role; for example MODERATOR yields
 * userProfileRoleModerator(), and a new Role will not compile until it is mapped here.
 */
fun getRoomSettingsMemberRoleName(role: ChangePowerLevelViewModel.Role, i18n: I18nView): String =
    when (role) {
        ChangePowerLevelViewModel.Role.CREATOR -> i18n.userProfileRoleCreator()
        ChangePowerLevelViewModel.Role.ADMIN -> i18n.userProfileRoleAdministrator()
        ChangePowerLevelViewModel.Role.MODERATOR -> i18n.userProfileRoleModerator()
        ChangePowerLevelViewModel.Role.USER -> i18n.userProfileRoleUser()
    }
