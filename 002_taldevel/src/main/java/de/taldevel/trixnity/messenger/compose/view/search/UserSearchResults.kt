/*
 * Turns a UserSearchHandler's flows into a SearchResultState and renders that state as items of a
 * lazy list. collectUserSearchResult derives the state from the found users and the searching
 * flag. searchUsersLocally adds the search field item and hands the state to a
 * UserSearchResultListView. That view emits a spinner, a no-results note or one item per user.
 */
package de.taldevel.trixnity.messenger.compose.view.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusItem
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.util.Search
import de.taldevel.trixnity.messenger.util.UserSearchHandler

/** Where a user search stands: still searching, nothing found, or the users found. */
sealed interface SearchResultState {
    data object Searching : SearchResultState
    data object NoResults : SearchResultState
    /**
     * Only Results carries data; the two objects mark states that have no users to show.
     */
    data class Results(val users: List<Search.SearchUserElement>) : SearchResultState
}

/**
 * Found users take priority over the searching flag: with 3 users found and a search still
 * running, Results with those 3 is returned, so the list stays visible instead of a spinner.
 */
@Composable
fun collectUserSearchResult(userSearchHandler: UserSearchHandler): SearchResultState {
    val users by userSearchHandler.foundUsers.collectAsState()
    val searching by userSearchHandler.isSearching.collectAsState()
    return when {
        users.isNotEmpty() -> SearchResultState.Results(users)
        // An empty list while searching gives Searching; an empty list with no search running
        // gives NoResults.
        searching -> SearchResultState.Searching
        else -> SearchResultState.NoResults
    }
}

/** The results of a search among the known users, added to the caller's list. */
fun LazyListScope.searchUsersLocally(
    userSearchHandler: UserSearchHandler,
    onUserClick: (Search.SearchUserElement) -> Unit,
    state: SearchResultState,
    userSearchResultListView: UserSearchResultListView,
    focusedItem: MutableState<String?>,
) {
    // The field has a fixed key, so it keeps its identity in the list while the result items below
    // it change.
    item("userSearchField") { UserSearchField(userSearchHandler) }
    userSearchResultListView.create(this, state, focusedItem, onUserClick)
}

/**
 * Users are keyed by their full user id. Each row counts as focused when focusedItem equals that
 * id, and it writes the id back when it takes focus, so focus follows a user across list changes.
 */
class UserSearchResultListViewImpl : UserSearchResultListView {
    override fun create(
        scope: LazyListScope,
        state: SearchResultState,
        focusedItem: MutableState<String?>,
        userClickReaction: (user: Search.SearchUserElement) -> Unit,
    ) = with(scope) {
        when (state) {
            // Each state uses its own item key, so switching states replaces the item rather than
            // reusing one.
            SearchResultState.Searching -> item("userSearchSearching") {
                Box(Modifier.fillMaxWidth().padding(20.dp), contentAlignment = Alignment.Center) {
                    ThemedProgressIndicator(style = MaterialTheme.components.circularProgressIndicator)
                }
            }

            SearchResultState.NoResults -> item("userSearchNoResults") {
                Box(Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 20.dp), contentAlignment = Alignment.Center) {
                    Text(get<I18nView>().searchUserNoResultsFound())
                }
            }

            is SearchResultState.Results -> items(state.users, key = { it.userId.full }) { user ->
                UserElement(
                    user,
                    Modifier.rovingFocusItem({ focusedItem.value == user.userId.full }, { focusedItem.value = user.userId.full }),
                ) { userClickReaction(user) }
            }
        }
    }
}
