// Messenger core stand-in: user search providers and their filters (declarations only).
package de.taldevel.trixnity.messenger.search.provider

import de.taldevel.trixnity.messenger.search.user.UserSearchResult

/** A set filter: its key and the value as the user sees it. */
interface SearchFilter<V> {
    val key: Key<V>
    val displayValue: String

    interface Key<V>
}

/** Finds users of type [R]; [Q] is the query it takes. */
interface SearchProvider<R : UserSearchResult, Q> {
    val displayName: String
    val supportedFilters: Set<SearchFilter.Key<*>>
}
