/*
 * Renders a JoinRoomActionRoute over the current screen: the remembered view model is passed
 * directly to the JoinRoomAction composable, with no view lookup through get.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.room.JoinRoomAction
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.overlay.OverlayScene
import de.taldevel.trixnity.messenger.internal.routes.JoinRoomActionRoute
import de.taldevel.trixnity.messenger.viewmodel.room.JoinRoomActionViewModel

/** Joining a room (or asking to), over the current screen. */
internal class JoinRoomActionEntry : NavigationEntry<JoinRoomActionRoute> {
    /**
     * Overlay metadata alone is set; no pane position is given for either layout.
     */
    override val metadata = OverlayScene.overlay()

    @Composable
    override fun Content(route: JoinRoomActionRoute) {
        val viewModel = rememberComponent<JoinRoomActionViewModel>()
        JoinRoomAction(viewModel)
    }
}
