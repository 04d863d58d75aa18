/*
 * Renders a RoomListRoute by remembering a RoomListViewModel and passing it inline to RoomList;
 * the route's fields go unused.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.roomlist.RoomList
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

/** The list of rooms, in the left pane. */
internal class RoomListEntry : NavigationEntry<RoomListRoute> {
    /**
     * Left metadata from both scenes is merged, so the room list stays on the left with two panes
     * and with three.
     */
    override val metadata = TwoPaneScene.left() + ThreePaneScene.left()

    @Composable
    override fun Content(route: RoomListRoute) {
        RoomList(rememberComponent<RoomListViewModel>())
    }
}
