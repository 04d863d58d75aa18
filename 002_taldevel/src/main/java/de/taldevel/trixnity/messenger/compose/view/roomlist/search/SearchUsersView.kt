/*
 * Adds the user search to the list of a room creation screen. The implementation passes everything
 * to searchUsersLocally on the given LazyListScope and uses the view model's searchHandler as the
 * data source. It is not composable itself: it only registers list items, so it must be called
 * from inside a lazy list's content block.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.search

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import de.taldevel.trixnity.messenger.compose.view.search.SearchResultState
import de.taldevel.trixnity.messenger.compose.view.search.UserSearchResultListView
import de.taldevel.trixnity.messenger.compose.view.search.searchUsersLocally
import de.taldevel.trixnity.messenger.util.Search
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewRoomViewModel

/** Adds the user search field and its results to the list of a room creation screen. */
interface SearchUsersView {
    fun create(
        createNewRoomViewModel: CreateNewRoomViewModel,
        onUserClick: (Search.SearchUserElement) -> Unit,
        state: SearchResultState,
        userSearchResultListView: UserSearchResultListView,
        scope: LazyListScope,
        focusedItem: MutableState<String?>,
    )
}

class SearchUsersViewImpl : SearchUsersView {
    /**
     * The same focusedItem state goes on to the result rows, which compare it with each user's
     * full id to track roving focus.
     */
    override fun create(
        createNewRoomViewModel: CreateNewRoomViewModel,
        onUserClick: (Search.SearchUserElement) -> Unit,
        state: SearchResultState,
        userSearchResultListView: UserSearchResultListView,
        scope: LazyListScope,
        focusedItem: MutableState<String?>,
    ) = scope.searchUsersLocally(createNewRoomViewModel.searchHandler, onUserClick, state, userSearchResultListView, focusedItem)
}
