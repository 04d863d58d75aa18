/*
 * These composables render the group search in the room list: a search field bound both ways to
 * the view model's search term, and a results pane driven by its found groups, search-in-progress
 * and error flows. SearchGroup hands the whole job to a SearchGroupView taken from DI, while
 * SearchGroupSearchBar and SearchGroupResults can be placed on their own. Each result row either
 * asks the view model to enter the group, or, for knock-only groups, stores the group in a
 * MutableState owned by the caller. Arrow-key focus moves between rows through a roving focus
 * keyed by room id.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.common.modifier.RovingFocusDirection
import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusContainer
import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusItem
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItemButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedUserAvatar
import de.taldevel.trixnity.messenger.compose.view.util.inputFocusNavigation
import de.taldevel.trixnity.messenger.util.isKnock
import de.taldevel.trixnity.messenger.viewmodel.roomlist.SearchGroupViewModel

@Composable
fun SearchGroup(searchGroupViewModel: SearchGroupViewModel) {
    // The view is looked up again on each recomposition, and this function only delegates to its
    // create.
    val searchGroupView = DI.get<SearchGroupView>()

    searchGroupView.create(searchGroupViewModel)
}

@Composable
fun SearchGroupSearchBar(searchGroupViewModel: SearchGroupViewModel) {
    // Reading this delegated property gives the current text field value, and assigning to it
    // writes back into the view model's searchTerm, so every keystroke updates the model.
    var searchTerm by searchGroupViewModel.searchTerm.collectAsTextFieldValueState()
    val i18n = DI.get<I18nView>()

    OutlinedTextField(
        value = searchTerm,
        onValueChange = { searchTerm = it },
        modifier = Modifier.fillMaxWidth().padding(10.dp).inputFocusNavigation(),
        label = { Text(i18n.searchGroupSearch()) },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
    )
}

@Composable
fun SearchGroupResults(
    searchGroupViewModel: SearchGroupViewModel,
    knockGroupModalShownFor: MutableState<SearchGroupViewModel.SearchGroup?>,
) {
    val foundGroups by searchGroupViewModel.foundGroups.collectAsState()
    // Read through .value instead of a delegate, so the flag is a plain Boolean captured for this
    // composition.
    val groupSearchInProgress = searchGroupViewModel.groupSearchInProgress.collectAsState().value
    val error by searchGroupViewModel.error.collectAsState()
    val listState = rememberLazyListState()
    val i18n = DI.get<I18nView>()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The error view sits above both the progress bar and the results, so an error can show
        // alongside a result list.
        error?.let { ErrorView(it) }

        // While a search runs, the whole results area, including the not-found text, is replaced
        // by the progress bar, so an empty list is only reported after the search ends.
        if (groupSearchInProgress) {
            ThemedProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.components.linearProgressIndicator,
            )
        } else {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                if (foundGroups.isNotEmpty()) {
                    // Keyed on foundGroups, so each new result list resets focus to its first room
                    // id, while recompositions with the same list keep the focused row. The list
                    // is non-empty here, so firstOrNull yields a real id.
                    val focusedItem = remember(foundGroups) { mutableStateOf(foundGroups.firstOrNull()?.roomId) }

                    LazyColumn(
                        modifier = Modifier.fillMaxSize().rovingFocusContainer(
                            direction = RovingFocusDirection.Vertical,
                            listState = listState,
                            focusedItem = focusedItem,
                        ),
                        state = listState,
                    ) {
                        // Room ids serve as item keys, so rows keep their identity when results
                        // change; keys must be unique within a LazyColumn, so foundGroups must not
                        // repeat a room id.
                        items(foundGroups, { it.roomId }) { foundGroup ->
                            SearchGroupResult(
                                group = foundGroup,
                                modifier = Modifier.rovingFocusItem(
                                    isFocused = { focusedItem.value == foundGroup.roomId },
                                    onFocus = { focusedItem.value = foundGroup.roomId },
                                ),
                                searchGroupViewModel = searchGroupViewModel,
                                knockGroupModalShownFor = knockGroupModalShownFor,
                            )
                        }
                    }
                    // The scrollbar is only drawn when the list overflows; for example, three
                    // results that fit the viewport show no scrollbar.
                    if (listState.canScrollForward || listState.canScrollBackward)
                        VerticalScrollbar(Modifier.align(Alignment.CenterEnd), listState, false)
                } else {
                    Text(i18n.searchGroupNotFound())
                }
            }
        }
    }
}

@Composable
private fun SearchGroupResult(
    group: SearchGroupViewModel.SearchGroup,
    modifier: Modifier,
    searchGroupViewModel: SearchGroupViewModel,
    knockGroupModalShownFor: MutableState<SearchGroupViewModel.SearchGroup?>,
) {
    // Each row collects its own image flow, so the avatar can update once the image arrives,
    // without rebuilding the list.
    val image = group.image.collectAsState().value

    // The tooltip carries the full group name because the headline below is cut to one line with
    // an ellipsis.
    Tooltip(tooltip = { Text(group.groupName) }) {
        ThemedListItemButton(
            headlineContent = {
                Text(group.groupName, overflow = TextOverflow.Ellipsis, maxLines = 1)
            },
            onClick = {
                // groups that require knocking open the knock dialog instead of being entered directly
                if (group.joinRule.isKnock()) {
                    // Only the caller's shared state changes here; the group is not entered, and
                    // whoever owns knockGroupModalShownFor reacts to the new value.
                    knockGroupModalShownFor.value = group
                } else {
                    // Only the room id is passed, so the view model decides how entering works.
                    searchGroupViewModel.enterGroup(group.roomId)
                }
            },
            modifier = modifier,
            supportingContent = group.topic?.let {
                {
                    // supportingContent stays null when the group has no topic, so the row has no
                    // empty second line; a long topic is cut to two lines.
                    Text(
                        it,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            },
            leadingContent = {
                ThemedUserAvatar(
                    initials = group.initials,
                    image = image,
                )
            }
        )
    }
}
