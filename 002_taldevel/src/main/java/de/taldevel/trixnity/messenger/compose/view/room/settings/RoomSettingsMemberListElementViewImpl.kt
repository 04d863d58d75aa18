/*
 * Draws one row of the room settings member list as a themed list item. The member's display name
 * is the headline, the full user id sits beneath it, and the role name is on the trailing side,
 * worded through the localization view. The whole row is clickable and passes the click to the
 * caller's onClick.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItem
import de.taldevel.trixnity.messenger.viewmodel.room.settings.MemberListElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.MemberListViewModel

/** One member: name, user id and role; a click opens the member's profile. */
class RoomSettingsMemberListElementViewImpl : RoomSettingsMemberListElementView {
    @Composable
    override fun create(
        memberListViewModel: MemberListViewModel,
        memberUserId: UserId,
        memberListElementViewModel: MemberListElementViewModel,
        modifier: Modifier,
        onClick: () -> Unit,
    ) {
        // The trailing role text is localized through this view.
        val i18n = get<I18nView>()
        ThemedListItem(
            headlineContent = { Text(memberListElementViewModel.displayName) },
            modifier = modifier.clickable(onClick = onClick),
            supportingContent = { Text(memberUserId.full) },
            trailingContent = { Text(getRoomSettingsMemberRoleName(memberListElementViewModel.role, i18n)) },
        )
    }
}
