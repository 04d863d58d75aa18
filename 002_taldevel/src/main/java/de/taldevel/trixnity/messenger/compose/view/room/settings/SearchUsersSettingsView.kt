/*
 * Internal contract behind SearchUsersSettings, which passes the potential-members view model and
 * click callback to create.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.util.Search
import de.taldevel.trixnity.messenger.viewmodel.room.settings.PotentialMembersViewModel

/**
 * Being internal, only code in this module can implement or call it.
 */
internal interface SearchUsersSettingsView {
    @Composable
    fun create(
        potentialMembersViewModel: PotentialMembersViewModel,
        onUserClick: (Search.SearchUserElement) -> Unit
    )
}
