// Messenger core stand-in: a user search result (declarations only).
package de.taldevel.trixnity.messenger.search.user

interface UserSearchResult {
    /** Unique among the results of one search. */
    val id: String
}
