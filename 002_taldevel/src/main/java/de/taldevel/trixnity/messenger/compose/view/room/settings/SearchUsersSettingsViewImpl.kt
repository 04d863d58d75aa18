/*
 * Shows the room's potential members as a keyboard-navigable list of user search results. The
 * result state is collected from the view model's search handler and drives both the list content
 * and which row starts focused. One lazy list state is shared by the list, its roving focus
 * handling and the overlaid scrollbar, so scrolling and focus moves stay in step.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.getDI
import de.taldevel.trixnity.messenger.compose.view.common.modifier.RovingFocusDirection
import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusContainer
import de.taldevel.trixnity.messenger.compose.view.search.SearchResultState
import de.taldevel.trixnity.messenger.compose.view.search.UserSearchResultListView
import de.taldevel.trixnity.messenger.compose.view.search.collectUserSearchResult
import de.taldevel.trixnity.messenger.compose.view.search.searchUsersLocally
import de.taldevel.trixnity.messenger.util.Search
import de.taldevel.trixnity.messenger.viewmodel.room.settings.PotentialMembersViewModel

class SearchUsersSettingsViewImpl : SearchUsersSettingsView {
    @Composable
    override fun create(
        potentialMembersViewModel: PotentialMembersViewModel,
        onUserClick: (Search.SearchUserElement) -> Unit
    ) {
        val scrollState = rememberLazyListState()
        // The row rendering view is resolved from dependency injection on each composition, not
        // passed in by the caller.
        val userSearchResultList = getDI().get<UserSearchResultListView>()

        val userSearchResults = collectUserSearchResult(potentialMembersViewModel.searchHandler)

        Box {
            // the first search result gets the initial focus
            val focusedItem = remember(userSearchResults) {
                // Because remember is keyed on the result state, every new result set resets focus
                // to its first user. Non-result states or an empty list give null, so no row is
                // focused.
                val initialId: String? =
                    if (userSearchResults is SearchResultState.Results) userSearchResults.users.firstOrNull()?.userId?.full
                    else null
                mutableStateOf(initialId)
            }

            // The same focusedItem state goes to both the container modifier and
            // searchUsersLocally, so arrow-key moves and row highlighting read one value.
            LazyColumn(
                modifier =
                    Modifier.rovingFocusContainer(
                        RovingFocusDirection.Vertical,
                        scrollState,
                        focusedItem
                    ),
                state = scrollState
            ) {
                searchUsersLocally(
                    potentialMembersViewModel.searchHandler,
                    { onUserClick(it) },
                    userSearchResults,
                    userSearchResultList,
                    focusedItem
                )
            }

            // reverseLayout is false to match the LazyColumn's default top-to-bottom order;
            // otherwise the thumb position would be mirrored.
            VerticalScrollbar(
                Modifier.fillMaxHeight().align(Alignment.CenterEnd),
                listState = scrollState,
                reverseLayout = false
            )
        }
    }
}
