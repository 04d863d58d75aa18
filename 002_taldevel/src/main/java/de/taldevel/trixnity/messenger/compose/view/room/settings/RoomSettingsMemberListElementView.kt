/*
 * Declares the contract for drawing one room-settings member row, which receives both view models,
 * the member's UserId, a modifier and a click callback.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.viewmodel.room.settings.MemberListElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.settings.MemberListViewModel

interface RoomSettingsMemberListElementView {
    @Composable
    fun create(
        memberListViewModel: MemberListViewModel,
        memberUserId: UserId,
        memberListElementViewModel: MemberListElementViewModel,
        modifier: Modifier,
        onClick: () -> Unit,
    )
}
