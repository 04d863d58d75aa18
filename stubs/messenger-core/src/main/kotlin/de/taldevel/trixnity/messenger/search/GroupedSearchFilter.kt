// Messenger core stand-in: the user search's filters grouped by the providers that support them.
package de.taldevel.trixnity.messenger.search

import de.taldevel.trixnity.messenger.search.provider.SearchFilter
import de.taldevel.trixnity.messenger.search.provider.SearchProvider

data class GroupedSearchFilter(
    val searchFilterKeys: List<SearchFilter.Key<*>>,
    val sources: List<SearchProvider<*, *>>,
    val isEnabled: Boolean,
)
