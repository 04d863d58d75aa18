// Messenger core stand-in: the viewmodel of the provider-based user search (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.search

import de.taldevel.trixnity.messenger.search.GroupedSearchFilter
import de.taldevel.trixnity.messenger.search.provider.SearchFilter
import de.taldevel.trixnity.messenger.search.provider.SearchProvider
import de.taldevel.trixnity.messenger.search.user.UserSearchResult
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel
import kotlinx.coroutines.flow.StateFlow

interface UserSearchViewModel {
    val searchTerm: TextFieldViewModel
    val searchProviders: List<SearchProvider<*, *>>
    val searchResultList: StateFlow<List<UserSearchResult>>
    val noResultsFound: StateFlow<Boolean>
    /** The errors of the last search, as text. */
    val searchErrors: StateFlow<List<String>>
    val availableFilters: StateFlow<List<GroupedSearchFilter>>
    val searchFilters: StateFlow<List<SearchFilter<*>>>
    fun removeSearchFilter(key: SearchFilter.Key<*>)
}
