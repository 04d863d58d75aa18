/*
 * Renders the screen for starting a new chat: a header with a back action, a linear progress bar
 * while a chat is being created, one lazy list holding a group entry row followed by user search
 * results, and an error dialog. The creating flag, error and error details are collected from the
 * view model as Compose state, and the results come from the search handler of the nested room
 * view model. The focusedItem state is shared by the list's roving-focus modifier and the search
 * users view, so vertical keyboard focus moves across every row.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.ErrorDialog
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.common.modifier.RovingFocusDirection
import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusContainer
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.roomlist.search.SearchUsersView
import de.taldevel.trixnity.messenger.compose.view.search.collectUserSearchResult
import de.taldevel.trixnity.messenger.compose.view.search.SearchResultState
import de.taldevel.trixnity.messenger.compose.view.search.UserSearchResultListView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewChatViewModel

/**
 * Takes all of its data and callbacks from the view model passed to create.
 */
class CreateNewChatViewImpl : CreateNewChatView {
    @Composable
    override fun create(createNewChatViewModel: CreateNewChatViewModel) {
        val i18n = DI.get<I18nView>()
        val isCreating by createNewChatViewModel.isCreating.collectAsState()
        val error by createNewChatViewModel.error.collectAsState()
        val errorDetails by createNewChatViewModel.errorDetails.collectAsState()
        val searchUsersView = DI.get<SearchUsersView>()
        val userSearchResultView = DI.get<UserSearchResultListView>()
        // Collects results from the nested createNewRoomViewModel's search handler, so this screen
        // and that view model share one search.
        val userSearchResults = collectUserSearchResult(createNewChatViewModel.createNewRoomViewModel.searchHandler)

        val listState = rememberLazyListState()
        // the first found user initially gets the focus
        val focusedItem = remember(userSearchResults) {
            // Keyed on userSearchResults, so each new result set resets focus. For example,
            // Results with users [a, b] focuses a's full user id; any other state, or an empty
            // Results list, gives null.
            mutableStateOf(
                when (userSearchResults) {
                    is SearchResultState.Results -> userSearchResults.users.firstOrNull()?.userId?.full
                    else -> null
                }
            )
        }

        Column(
            Modifier.fillMaxSize(),
        ) {
            Header(
                title = i18n.createNewChatTitle(),
                onBack = createNewChatViewModel::cancel
            )
            // Shown only while isCreating is true, so the list stays visible during creation.
            if (isCreating) {
                ThemedProgressIndicator(
                    Modifier.fillMaxWidth(),
                    style = MaterialTheme.components.linearProgressIndicator,
                )
            }

            // A Box lets the scrollbar overlay the list, aligned to its end edge, instead of
            // taking layout space.
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                LazyColumn(
                    Modifier.rovingFocusContainer(
                        direction = RovingFocusDirection.Vertical,
                        listState = listState,
                        focusedItem = focusedItem,
                    ),
                    state = listState,
                ) {
                    // The fixed key keeps this first row's identity stable while the user rows
                    // after it change.
                    item(key = "AddOrSearchGroup") {
                        AddOrSearchGroup(createNewChatViewModel)
                        HorizontalDivider(Modifier.fillMaxWidth().width(1.dp))
                    }
                    // Receives this LazyListScope so its items join the same list and the same
                    // roving-focus container. It also receives focusedItem, so selection and focus
                    // stay in step.
                    searchUsersView.create(
                        createNewChatViewModel.createNewRoomViewModel,
                        createNewChatViewModel::onUserClick,
                        userSearchResults,
                        userSearchResultView,
                        this,
                        focusedItem,
                    )
                }

                // The scrollbar shows only when content overflows. If every row fits, both flags
                // are false and no scrollbar is drawn.
                if (listState.canScrollForward || listState.canScrollBackward) {
                    VerticalScrollbar(
                        Modifier.align(Alignment.CenterEnd).fillMaxHeight(),
                        listState,
                        false,
                    )
                }
            }
        }
        // Placed outside the Column. It gets the current error and details, and its dismiss action
        // goes to errorDismiss.
        ErrorDialog(error, errorDetails, createNewChatViewModel::errorDismiss)
    }

}
