/*
 * Builds the member section of the room settings screen: a header with the joined-member count and
 * an optional add-members button, a row of membership filter chips, and the member list. State
 * comes from the RoomSettingsViewModel and its memberListViewModel through collectAsState, so any
 * change in those flows recomposes the section. User actions go back to the view model: the header
 * button calls openAddMembersView and the list calls openUserProfile. All four chips are bound to
 * the same filterByMemberships object, so they drive one shared filter.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.core.model.events.m.room.Membership
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.ToggleableFilterChip
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItem
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

class RoomSettingsMemberListViewImpl : RoomSettingsMemberListView {
    @Composable
    override fun create(roomSettingsViewModel: RoomSettingsViewModel) {
        // The localized strings object is resolved once per composition and used for the header,
        // the tooltip, the icon description and every chip label.
        val i18n = get<I18nView>()
        // Whether the add-members button exists depends on this value, and it is re-read on every
        // emission.
        val hasPowerToInvite by roomSettingsViewModel.hasPowerToInvite.collectAsState()
        val memberListViewModel = roomSettingsViewModel.memberListViewModel
        val memberListElementViewModels by memberListViewModel.elements.collectAsState()
        // This is a map lookup, so it is null when membershipCounts has no JOIN entry. In that
        // case orEmpty turns the suffix into an empty string and the header shows only the title
        // followed by a space. With 12 joined members the header reads the title, then " (12)".
        val joinedMemberCount = memberListViewModel.membershipCounts.collectAsState().value[Membership.JOIN]

        Column {
            // The trailing slot gets null rather than an empty lambda when invite power is
            // missing, so the list item lays out with no trailing content at all.
            ThemedListItem(
                headlineContent = {
                    Text(
                        i18n.roomSettingsMembers() + " " + joinedMemberCount?.let { count ->
                            "($count)"
                        }.orEmpty(),
                        style = MaterialTheme.typography.titleMedium,
                    )
                },
                style = MaterialTheme.components.settingsItem,
                // no button slot at all without the power to invite
                trailingContent = if (hasPowerToInvite) {
                    {
                        Tooltip(
                            tooltip = {
                                Text(i18n.addMembers())
                            },
                        ) {
                            ThemedIconButton(
                                onClick = { roomSettingsViewModel.openAddMembersView() },
                                style = MaterialTheme.components.commonIconButton,
                            ) {
                                // The same addMembers string serves as the tooltip and the icon's
                                // content description, so screen readers announce the button's
                                // action.
                                Icon(Icons.Default.PersonAdd, i18n.addMembers())
                            }
                        }
                    }
                } else null,
            )
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Each chip passes a one-element membership set, here JOIN, to the shared filter.
                ToggleableFilterChip(memberListViewModel.filterByMemberships, setOf(Membership.JOIN)) {
                    // The semantics override gives screen readers the label prefixed with the
                    // filterBy text. Visually only the bare label is shown.
                    Text(
                        i18n.settingsRoomMemberListJoined(),
                        modifier = Modifier.semantics { text = AnnotatedString("${i18n.filterBy()} ${i18n.settingsRoomMemberListJoined()}") }
                    )
                }
                // The 5 dp spacers separate the chips inside the FlowRow, which wraps onto new
                // lines when the width runs out.
                Spacer(modifier = Modifier.size(5.dp))
                ToggleableFilterChip(memberListViewModel.filterByMemberships, setOf(Membership.KNOCK)) {
                    Text(
                        i18n.settingsRoomMemberListKnocking(),
                        modifier = Modifier.semantics { text = AnnotatedString("${i18n.filterBy()} ${i18n.settingsRoomMemberListKnocking()}") }
                    )
                }
                Spacer(modifier = Modifier.size(5.dp))
                ToggleableFilterChip(memberListViewModel.filterByMemberships, setOf(Membership.INVITE)) {
                    Text(
                        i18n.settingsRoomMemberListInvited(),
                        modifier = Modifier.semantics { text = AnnotatedString("${i18n.filterBy()} ${i18n.settingsRoomMemberListInvited()}") }
                    )
                }
                Spacer(modifier = Modifier.size(5.dp))
                ToggleableFilterChip(memberListViewModel.filterByMemberships, setOf(Membership.BAN)) {
                    Text(
                        i18n.settingsRoomMemberListBanned(),
                        modifier = Modifier.semantics { text = AnnotatedString("${i18n.filterBy()} ${i18n.settingsRoomMemberListBanned()}") }
                    )
                }
            }
            // The elements are collected only to decide whether to show the list. MemberList
            // itself receives the view model and reads its own data. When the filtered elements
            // are empty, only the header and the chips are shown.
            if (memberListElementViewModels.isNotEmpty()) {
                MemberList(
                    memberListViewModel = memberListViewModel,
                    onOpenUserProfile = { userId -> roomSettingsViewModel.openUserProfile(userId) },
                )
            }
        }
    }
}
