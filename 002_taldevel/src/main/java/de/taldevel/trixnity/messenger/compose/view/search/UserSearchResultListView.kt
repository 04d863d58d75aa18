/*
 * Defines a contract for adding user search results to a lazy list, given the result state, a
 * shared focused-item holder and a per-user click callback.
 */
package de.taldevel.trixnity.messenger.compose.view.search

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import de.taldevel.trixnity.messenger.util.Search

interface UserSearchResultListView {
    fun create(
        scope: LazyListScope,
        state: SearchResultState,
        focusedItem: MutableState<String?>,
        userClickReaction: (user: Search.SearchUserElement) -> Unit
    )
}
