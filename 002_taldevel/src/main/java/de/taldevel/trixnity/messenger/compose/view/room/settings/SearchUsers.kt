/*
 * Renders the room-settings user search by delegating to the SearchUsersSettingsView that get
 * supplies.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.util.Search
import de.taldevel.trixnity.messenger.viewmodel.room.settings.PotentialMembersViewModel

@Composable
fun SearchUsersSettings(
    potentialMembersViewModel: PotentialMembersViewModel,
    onUserClick: (Search.SearchUserElement) -> Unit
){
    // Resolved on each recomposition; onUserClick is forwarded unchanged, leaving the reaction to
    // a chosen user with the caller.
    val searchUsersSettingsView = get<SearchUsersSettingsView>()
    searchUsersSettingsView.create(potentialMembersViewModel, onUserClick)
}
