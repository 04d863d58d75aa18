// Messenger core stand-in: user search in the homeserver's user directory (declarations only).
package de.taldevel.trixnity.messenger.search.user.homeserver

import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.core.model.events.m.Presence
import de.taldevel.trixnity.messenger.search.provider.SearchProvider
import de.taldevel.trixnity.messenger.search.user.UserSearchResult
import kotlinx.coroutines.flow.Flow

interface HomeserverUserSearchResult : UserSearchResult {
    val userId: UserId
    val displayName: String
    val initials: String
    val image: Flow<ByteArray?>
    val presence: Flow<Presence?>
}

interface HomeserverSearchProvider : SearchProvider<HomeserverUserSearchResult, String>
