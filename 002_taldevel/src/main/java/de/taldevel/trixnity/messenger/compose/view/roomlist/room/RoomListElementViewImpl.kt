/*
 * Draws the rows of the room list. RoomListElementViewImpl wraps a room in a full-width clickable
 * box that calls selectRoom with the room's id, and hands the content to JoinedRoom. The joined
 * and knocked implementations both render the same private RoomRow. RoomRow collects the room name
 * and last message flows and lays them out beside the room's symbols. JoinedRoomListView and
 * KnockRoomListElement are fun interfaces, so a lambda can serve as an implementation.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.room

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

/** A joined room of the room list, drawn by the bound JoinedRoomListView; a click opens it. */
class RoomListElementViewImpl : RoomListElementView {
    @Composable
    override fun create(
        roomListViewModel: RoomListViewModel,
        roomListElementViewModel: RoomListElementViewModel,
        index: Int,
        showRoomTime: Boolean,
    ) {
        // The click handler sits on the outer Box, so a click anywhere across the row's width
        // selects the room through the list's view model.
        Box(Modifier.fillMaxWidth().clickable { roomListViewModel.selectRoom(roomListElementViewModel.roomId) }) {
            JoinedRoom(roomListElementViewModel, showRoomTime)
        }
    }
}

/** How a joined room shows in the room list. */
fun interface JoinedRoomListView {
    @Composable
    fun create(roomListElementViewModel: RoomListElementViewModel, showRoomTime: Boolean)
}

/** How a room the user asked to join shows in the room list. */
fun interface KnockRoomListElement {
    @Composable
    fun create(roomListElementViewModel: RoomListElementViewModel)
}

/** A joined room: its name, last message and symbols (unread, encryption, ...) in one row. */
class JoinedRoomListViewImpl : JoinedRoomListView {
    @Composable
    override fun create(roomListElementViewModel: RoomListElementViewModel, showRoomTime: Boolean) {
        RoomRow(roomListElementViewModel)
    }
}

/** A knocked room: like a joined one. */
class KnockRoomListElementImpl : KnockRoomListElement {
    @Composable
    override fun create(roomListElementViewModel: RoomListElementViewModel) {
        RoomRow(roomListElementViewModel)
    }
}

@Composable
private fun RoomRow(roomListElementViewModel: RoomListElementViewModel) {
    // Both flows are collected as state, so the row recomposes whenever the name or the last
    // message changes.
    val roomName by roomListElementViewModel.roomName.collectAsState()
    val lastMessage by roomListElementViewModel.lastMessage.collectAsState()
    Row(
        Modifier.fillMaxWidth().padding(MaterialTheme.messengerDpConstants.middle),
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.messengerDpConstants.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width the symbols leave, so long names are cut
        // with an ellipsis instead of pushing the symbols out.
        Column(Modifier.weight(1f)) {
            Text(roomName, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A null last message leaves only the name line, which makes the row shorter.
            lastMessage?.let { Text(it, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall) }
        }
        RoomListElementSymbols(roomListElementViewModel)
    }
}
