package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import de.taldevel.trixnity.messenger.compose.view.room.timeline.RoomContent
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.navigation.GetRouteNavigation
import de.taldevel.trixnity.messenger.internal.routes.TimelineRoute
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel

/**
 * A room's header, timeline and input area, in the right pane of two and the middle of three. The header's
 * settings and back buttons follow the route stack, as with sending an attachment.
 */
internal class TimelineEntry(
    private val getRouteNavigation: GetRouteNavigation,
) : NavigationEntry<TimelineRoute> {
    override val metadata = TwoPaneScene.right() + ThreePaneScene.middle()

    @Composable
    override fun Content(route: TimelineRoute) {
        val viewModel = rememberComponent<TimelineViewModel>()
        val routes by getRouteNavigation.routes.collectAsState()
        RoomContent(viewModel, showSettingsButton(routes), showBackButton(routes))
    }
}
