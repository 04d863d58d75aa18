/*
 * Lists the entries of a MemberListViewModel's elements flow in a plain Column, one
 * RoomSettingsMemberListElement per entry. A click on a row passes that member's user id to
 * onOpenUserProfile.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.viewmodel.room.settings.MemberListViewModel

/** The members the filter lets through, one row each; a click opens the member's profile. */
@Composable
fun MemberList(memberListViewModel: MemberListViewModel, onOpenUserProfile: (UserId) -> Unit) {
    val elements by memberListViewModel.elements.collectAsState()
    Column {
        elements.forEach { element ->
            key(element.userId) {
                RoomSettingsMemberListElement(memberListViewModel, element.userId, element) {
                    onOpenUserProfile(element.userId)
                }
            }
        }
    }
}
