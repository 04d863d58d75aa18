// Messenger core stand-in: the viewmodel of the provider-based user search (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.search

import de.taldevel.trixnity.messenger.search.GroupedSearchFilter
import de.taldevel.trixnity.messenger.search.provider.SearchFilter
import de.taldevel.trixnity.messenger.search.provider.SearchProvider
import de.taldevel.trixnity.messenger.search.user.UserSearchResult
import kotlinx.coroutines.flow.StateFlow

interface UserSearchViewModel {
    val searchProviders: List<SearchProvider<*, *>>
    val searchResultList: StateFlow<List<UserSearchResult>>
    val noResultsFound: StateFlow<Boolean>
    val availableFilters: StateFlow<List<GroupedSearchFilter>>
    val searchFilters: StateFlow<List<SearchFilter<*>>>
    fun removeSearchFilter(key: SearchFilter.Key<*>)
}
