/*
 * Contract whose create composable renders a user search field for the given UserSearchHandler.
 */
package de.taldevel.trixnity.messenger.compose.view.search

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.util.UserSearchHandler

interface UserSearchFieldView {
    @Composable
    fun create(userSearchHandler: UserSearchHandler)
}
