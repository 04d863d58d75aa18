/*
 * Single-method fun interface, so a composable lambda taking a UserSearchHandler can serve as the
 * view.
 */
package de.taldevel.trixnity.messenger.compose.view.search

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.util.UserSearchHandler

fun interface UsersInGroupView {
    @Composable
    fun create(userSearchHandler: UserSearchHandler)
}
