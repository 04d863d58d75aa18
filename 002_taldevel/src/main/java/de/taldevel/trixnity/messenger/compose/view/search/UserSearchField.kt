/*
 * Composable entry point for user search: takes the UserSearchFieldView that get returns and lets
 * its create render with the given handler.
 */
package de.taldevel.trixnity.messenger.compose.view.search

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.util.UserSearchHandler

@Composable fun UserSearchField(userSearchHandler: UserSearchHandler) = get<UserSearchFieldView>().create(userSearchHandler)
