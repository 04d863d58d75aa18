/*
 * Contract for a composable view driven by a UserSearchHandler, called by UsersInGroup.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.util.UserSearchHandler

interface UsersInGroupView {

    @Composable
    fun create(
        userSearchHandler: UserSearchHandler,
    )
}
