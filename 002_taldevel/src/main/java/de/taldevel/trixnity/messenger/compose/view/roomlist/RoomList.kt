/*
 * Builds the room list screen from RoomListViewModel. Its elements and initialSyncFinished flows
 * are collected as state, so the screen recomposes when either changes. The account header and the
 * banners sit above a box that takes the rest of the height. Inside that box one of three states
 * shows: a spinner, a no-room text or the list. The new-chat button floats over all of them at the
 * bottom end.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.VerticalScrollbar
import de.taldevel.trixnity.messenger.compose.view.common.LoadingSpinner
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.roomlist.header.AccountDataView
import de.taldevel.trixnity.messenger.compose.view.roomlist.header.NotVerifiedBanner
import de.taldevel.trixnity.messenger.compose.view.roomlist.header.SearchRoomsBanner
import de.taldevel.trixnity.messenger.compose.view.roomlist.header.SyncErrorBanner
import de.taldevel.trixnity.messenger.compose.view.roomlist.room.RoomListElementView
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedFloatingActionButton
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

/**
 * The room list: the account header, the banners (sync errors, unverified accounts, search), and one element per
 * room. Until the first sync is done, a spinner stands in for the rooms. The button below starts a new chat or group.
 */
@Composable
fun RoomList(roomListViewModel: RoomListViewModel) {
    val i18n = get<I18nView>()
    // The element view is looked up once per composition and reused for every row.
    val elementView = get<RoomListElementView>()
    val elements by roomListViewModel.elements.collectAsState()
    // The sync flag is checked first in the when below. Rooms that are already loaded stay hidden
    // behind the spinner until the first sync finishes.
    val initialSyncFinished by roomListViewModel.initialSyncFinished.collectAsState()
    Column(Modifier.fillMaxSize()) {
        // The header and the three banners come in this fixed order, and each gets the same view
        // model.
        get<AccountDataView>().create(roomListViewModel)
        SyncErrorBanner(roomListViewModel)
        NotVerifiedBanner(roomListViewModel)
        SearchRoomsBanner(roomListViewModel)
        // weight(1f) gives the box all the height left after the header and banners.
        Box(Modifier.weight(1f)) {
            when {
                !initialSyncFinished -> LoadingSpinner(Modifier.fillMaxSize())
                // An empty list after the sync shows the no-room text in the center instead of an
                // empty column.
                elements.isEmpty() -> Text(i18n.roomListNoRoom(), Modifier.align(Alignment.Center))
                else -> {
                    // The list state is remembered here so that the LazyColumn and the scrollbar
                    // share one scroll position.
                    val listState = rememberLazyListState()
                    LazyColumn(Modifier.fillMaxSize(), listState) {
                        // The key is the room id as text, so rows keep their identity and state
                        // when rooms move. Room ids must be unique within elements, because
                        // LazyColumn does not accept duplicate keys.
                        itemsIndexed(elements, key = { _, element -> element.roomId.toString() }) { index, element ->
                            elementView.create(roomListViewModel, element, index, true)
                        }
                    }
                    // The scrollbar is composed after the list in the same box, so it lies over
                    // the list's end edge.
                    VerticalScrollbar(Modifier.align(Alignment.CenterEnd), listState)
                }
            }
            // The button is composed last in the box, so it draws above the spinner, the text or
            // the list. A click calls the view model's createNewChat.
            ThemedFloatingActionButton(
                onClick = roomListViewModel::createNewChat,
                text = { Text(i18n.createNewChatTitle()) },
                icon = { Icon(Icons.Default.Add, null) },
                expanded = true,
                modifier = Modifier.align(Alignment.BottomEnd).padding(20.dp),
            )
        }
    }
}
