/*
 * Composable entry point that looks up a UsersInGroupView with get and delegates all rendering to
 * its create call, passing the given UserSearchHandler.
 */
package de.taldevel.trixnity.messenger.compose.view.search

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.util.UserSearchHandler

@Composable
fun UsersInGroup(
    userSearchHandler: UserSearchHandler
) {
    val usersInGroupView = get<UsersInGroupView>()
    usersInGroupView.create(userSearchHandler)
}
