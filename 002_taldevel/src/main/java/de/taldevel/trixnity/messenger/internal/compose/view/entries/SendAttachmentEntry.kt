/*
 * Builds the navigation entry for a room's attachment-sending screen, shown in the right pane of a
 * two-pane scene and the middle pane of a three-pane scene. Its metadata attaches a
 * component-store context for the room's timeline under a private key. Content reads that key to
 * get a TimelineViewModel for the room header, beside its own SendAttachmentViewModel. The
 * collected route list decides whether the header shows settings and back buttons.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier

import de.taldevel.trixnity.messenger.compose.view.room.timeline.RoomHeader
import de.taldevel.trixnity.messenger.compose.view.room.timeline.SendAttachment
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.ComponentStoreContext
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.ComponentStoreKey
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.ComponentStoreNavEntryDecorator
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.navigation.GetRouteNavigation
import de.taldevel.trixnity.messenger.internal.navigation.Route
import de.taldevel.trixnity.messenger.internal.routes.SendAttachmentRoute
import de.taldevel.trixnity.messenger.internal.routes.TimelineRoute
import de.taldevel.trixnity.messenger.internal.routes.extras.ExtrasRouteMarker
import de.taldevel.trixnity.messenger.internal.routes.extras.RoomSettingsRoute
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.SendAttachmentViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineViewModel

internal class SendAttachmentEntry(
    private val getRouteNavigation: GetRouteNavigation,
) : NavigationEntry<SendAttachmentRoute> {
    override fun metadata(route: SendAttachmentRoute): Map<String, Any> =
        with(ComponentStoreNavEntryDecorator) {
            // The three maps are joined with +, so if two of them share a key, the value from the
            // map further right wins.
            TwoPaneScene.right() + ThreePaneScene.middle() + timelineRouteContext(route)
        }

    /**
     * The key that registers the timeline context in metadata. Content must pass the same key to
     * rememberComponent to read from that store.
     */
    private data object TimelineStoreKey : ComponentStoreKey

    @Composable
    override fun Content(route: SendAttachmentRoute) {
        val timelineViewModel = rememberComponent<TimelineViewModel>(TimelineStoreKey)
        val viewModel = rememberComponent<SendAttachmentViewModel>()
        // Collecting as state recomposes the header whenever the route list changes, so the
        // buttons follow navigation.
        val routes by getRouteNavigation.routes.collectAsState()
        Column(Modifier.fillMaxSize()) {
            RoomHeader(
                timelineViewModel.roomHeaderViewModel,
                showSettingsButton(routes),
                showBackButton(routes),
            )
            ThemedSurface(style = MaterialTheme.components.timeline) {
                SendAttachment(viewModel)
            }
        }
    }

    // Shares the component store with the timeline of the same room.
    private fun timelineRouteContext(route: SendAttachmentRoute): ComponentStoreContext {
        return ComponentStoreNavEntryDecorator.context(
            TimelineStoreKey,
            TimelineRoute(route.userId, route.roomId, null),
        )
    }
}

/**
 * Returns true for an empty list. For example, routes [TimelineRoute, RoomSettingsRoute] return
 * false, since one settings route already hides the button.
 */
@Composable
internal fun showSettingsButton(routes: List<Route>): Boolean =
    routes.filterIsInstance<RoomSettingsRoute>().isEmpty()

/**
 * Works like showSettingsButton but checks for ExtrasRouteMarker: any route with that marker hides
 * the back button.
 */
@Composable
internal fun showBackButton(routes: List<Route>): Boolean =
    routes.filterIsInstance<ExtrasRouteMarker>().isEmpty()
