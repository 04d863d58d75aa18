/*
 * Draws a scrollable user search: a LazyColumn holding caller content, sticky error and
 * search-term headers, then the results, with a scrollbar laid over its right edge. Results and
 * the no-results flag are read from the view model as Compose state. One list state is shared by
 * the roving-focus container and the scrollbar. The focused result resets whenever the result list
 * changes.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.CollectionInfo
import androidx.compose.ui.semantics.collectionInfo
import androidx.compose.ui.semantics.semantics

import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.common.modifier.RovingFocusDirection
import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusContainer
import de.taldevel.trixnity.messenger.compose.view.theme.components.LocalSurfaceStyle
import de.taldevel.trixnity.messenger.search.user.UserSearchResult
import de.taldevel.trixnity.messenger.viewmodel.search.UserSearchViewModel

@Composable
fun SearchUsers(
    userSearchViewModel: UserSearchViewModel,
    onUserClick: (UserSearchResult) -> Unit,
    aboveSearch: @Composable LazyItemScope.() -> Unit,
) {
    val searchResultList by userSearchViewModel.searchResultList.collectAsState()
    val noResultsFound by userSearchViewModel.noResultsFound.collectAsState()
    val lazyListState = rememberLazyListState()
    // Keyed on searchResultList, so each new list makes a fresh state that starts on the first
    // result's id, or null when the list is empty.
    val focusedElement = remember(searchResultList) { mutableStateOf(searchResultList.firstOrNull()?.let { it.id }) }

    Box(Modifier.fillMaxSize()) {
        // The ignoredKeys entries must match the item keys "aboveSearch" and "searchTerm" given
        // below, or roving focus would include those rows.
        LazyColumn(
            Modifier.rovingFocusContainer(
                direction = RovingFocusDirection.Vertical,
                listState = lazyListState,
                focusedItem = focusedElement,
                ignoredKeys = listOf("aboveSearch", "searchTerm"),
            ).semantics {
                // The row count covers only the results, not the header items above them.
                collectionInfo = CollectionInfo(searchResultList.size, 0)
            },
            state = lazyListState
        ) {
            item("aboveSearch") {
                aboveSearch()
            }
            stickyHeader("searchErrors") {
                SearchErrors(userSearchViewModel)
            }
            stickyHeader("searchTerm") {
                Column(
                    modifier = LocalSurfaceStyle.current?.let { Modifier.background(it.color) } ?: Modifier
                ) {
                    SearchTerm(userSearchViewModel)
                }
            }
            // This gets the same focusedElement state that the roving-focus container moves.
            searchResults(
                searchProviders = userSearchViewModel.searchProviders,
                onUserClick = onUserClick,
                searchResultList = searchResultList,
                noResultsFound = noResultsFound,
                focusedElement = focusedElement,
            )
        }
        // This is given the list's own lazyListState so the thumb tracks the LazyColumn's scroll
        // position.
        VerticalScrollbar(Modifier.align(Alignment.CenterEnd).fillMaxHeight(), lazyListState, false)
    }
}
