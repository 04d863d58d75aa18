/*
 * Builds the screen for creating a new group chat from a CreateNewGroupViewModel, turning its
 * error, progress and text flows into Compose state so the UI recomposes when they change. A
 * header and an optional progress bar sit above one scrollable lazy list. That list holds the
 * options, the name and topic inputs, the users already chosen and the user search results. The
 * nested createNewRoomViewModel's searchHandler feeds both the chosen-users item and the search
 * results. The create button is stacked over the column in the outer Box, and an error dialog is
 * composed last.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.ErrorDialog
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.common.modifier.RovingFocusDirection
import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusContainer
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.roomlist.search.SearchUsersView
import de.taldevel.trixnity.messenger.compose.view.search.SearchResultState
import de.taldevel.trixnity.messenger.compose.view.search.UserSearchResultListView
import de.taldevel.trixnity.messenger.compose.view.search.UsersInGroup
import de.taldevel.trixnity.messenger.compose.view.search.collectUserSearchResult
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewGroupViewModel

class CreateNewGroupViewImpl : CreateNewGroupView {
    @Composable
    override fun create(createNewGroupViewModel: CreateNewGroupViewModel) {
        val i18n = get<I18nView>()
        val error by createNewGroupViewModel.error.collectAsState()
        val errorDetails by createNewGroupViewModel.errorDetails.collectAsState()
        val isCreating by createNewGroupViewModel.isCreating.collectAsState()
        val optionalRoomName = createNewGroupViewModel.optionalRoomName.collectAsTextFieldValueState()
        val optionalRoomTopic = createNewGroupViewModel.optionalGroupTopic.collectAsTextFieldValueState()
        val userSearchView = get<SearchUsersView>()
        val userSearchResultView = get<UserSearchResultListView>()
        // The search result state is collected once here and used twice: it decides the first
        // keyboard focus target, and it is handed to the search view that renders the result rows.
        val userSearchResults =
            collectUserSearchResult(createNewGroupViewModel.createNewRoomViewModel.searchHandler)
        Box(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.CenterHorizontally) {
                Header(
                    createNewGroupViewModel::back,
                    {
                        Text(
                            i18n.createNewGroupNewGroup(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    },
                )
                // The progress bar appears only while isCreating is true. Because it sits inside
                // the column, showing it pushes the list further down.
                if (isCreating) ThemedProgressIndicator(
                    Modifier.fillMaxWidth(),
                    MaterialTheme.components.linearProgressIndicator,
                )
                Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    val listState = rememberLazyListState()
                    // initially focus the first user of the search results
                    val focusedItem = remember(userSearchResults) {
                        // remember is keyed on userSearchResults, so each new result value resets
                        // focus to the full id of the first user. The value is null when the state
                        // is not SearchResultState.Results or when its user list is empty.
                        mutableStateOf((userSearchResults as? SearchResultState.Results)?.users?.firstOrNull()?.userId?.full)
                    }
                    // The roving focus container uses the same listState and focusedItem that are
                    // passed to the search view. Vertical keyboard focus therefore follows the
                    // item that the search view marks as focused.
                    LazyColumn(
                        Modifier.fillMaxSize().rovingFocusContainer(
                            RovingFocusDirection.Vertical, listState = listState, focusedItem = focusedItem
                        ),
                        listState,
                    ) {
                        // Each fixed item has a string key, so Compose can keep the items apart
                        // from the rows the search view adds to this list.
                        item("MoreOptions") {
                            CreateNewGroupOptions(createNewGroupViewModel)
                        }
                        item("RoomNameInput") {
                            OptionalRoomNameInput(optionalRoomName)
                            Spacer(Modifier.height(15.dp))
                        }
                        item("RoomTopic") {
                            OptionalRoomTopicInput(optionalRoomTopic)
                        }
                        item("UsersInGroup") {
                            UsersInGroup(createNewGroupViewModel.createNewRoomViewModel.searchHandler)
                        }
                        // Passing this LazyListScope lets the search view add its result rows
                        // directly into this list, after the fixed items. Clicks on a user are
                        // forwarded to onUserClick on the group view model.
                        userSearchView.create(
                            createNewGroupViewModel.createNewRoomViewModel,
                            { createNewGroupViewModel.onUserClick(it) },
                            userSearchResults,
                            userSearchResultView,
                            this,
                            focusedItem,
                        )
                    }
                    // The scrollbar is driven by the same listState as the list, so it tracks the
                    // list's scroll position. It is pinned to the end edge of the inner Box.
                    VerticalScrollbar(
                        Modifier.fillMaxHeight().align(Alignment.CenterEnd),
                        listState,
                        false,
                    )
                }
            }
            // The button is composed after the column inside the outer Box, so it is drawn on top
            // of the list rather than below it.
            CreateNewGroupButton(createNewGroupViewModel)
        }

        // The dialog receives the current error and its details. Dismissing it calls errorDismiss
        // on the view model.
        ErrorDialog(error, errorDetails) { createNewGroupViewModel.errorDismiss() }
    }
}
