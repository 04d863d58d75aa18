/*
 * Renders the role-change screen from a PowerlevelViewModel. It collects three state flows (the
 * members, the changing flag and the error) and shows each member either as a read-only item with
 * its current role name or as a radio group of the roles that member may be given. Picking an
 * option calls that member's changeRole. Every radio group is disabled while isChanging is true.
 * The header shows the error, and its back button calls the view model's back.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.common.HeaderBackButtonType
import de.taldevel.trixnity.messenger.compose.view.common.RadioSetting
import de.taldevel.trixnity.messenger.compose.view.common.RadioSettingOption
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItem
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.viewmodel.room.settings.PowerlevelViewModel

/** The members' roles: a choice for each member whose role the user may change, else the role as text. */
class ChangePowerLevelViewImpl : ChangePowerLevelView {
    @Composable
    override fun create(powerlevelViewModel: PowerlevelViewModel) {
        val i18n = get<I18nView>()
        // collectAsState recomposes the screen whenever a flow emits, so the list follows changes
        // in the members and their roles.
        val members by powerlevelViewModel.members.collectAsState()
        // This flag disables every radio group at once, not just the one being changed.
        val isChanging by powerlevelViewModel.isChanging.collectAsState()
        val error by powerlevelViewModel.error.collectAsState()
        ExtrasPaneHeader(i18n.changePowerLevelHeader(), error, powerlevelViewModel::back, HeaderBackButtonType.BACK) {
            // A plain scrolling Column composes all members at once rather than lazily.
            Column(Modifier.verticalScroll(rememberScrollState()).padding(MaterialTheme.messengerDpConstants.middle)) {
                // An empty assignableRoles list means the user may not change this member's role,
                // so only the role name is shown; otherwise each assignable role becomes an option
                // keyed by the role itself, and the current role is selected.
                members.forEach { member ->
                    if (member.assignableRoles.isEmpty()) ThemedListItem(
                        headlineContent = { Text(member.displayName) },
                        supportingContent = { Text(member.userId.full) },
                        trailingContent = { Text(getRoomSettingsMemberRoleName(member.role, i18n)) },
                        style = MaterialTheme.components.settingsItem,
                    ) else RadioSetting(
                        heading = { Text(member.displayName, style = MaterialTheme.typography.titleSmall) },
                        options = member.assignableRoles.associateWith { RadioSettingOption(getRoomSettingsMemberRoleName(it, i18n)) },
                        selected = member.role,
                        onSelect = member::changeRole,
                        enabled = !isChanging,
                    )
                }
            }
        }
    }
}
