/*
 * Shows a timeline element's metadata as a navigation entry placed in the right pane of both the
 * two-pane and three-pane scenes. Content wraps the screen in a themed details surface. The
 * private composable then gets the view model and watches the app's route list. From that list it
 * tells the metadata view whether this route is the first extras route on the stack.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.room.settings.TimelineElementMetadata
import de.taldevel.trixnity.messenger.compose.view.root.IsSinglePane
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.navigation.GetRouteNavigation
import de.taldevel.trixnity.messenger.internal.routes.extras.ExtrasRouteMarker
import de.taldevel.trixnity.messenger.internal.routes.extras.TimelineElementMetadataRoute
import de.taldevel.trixnity.messenger.viewmodel.room.settings.TimelineElementMetadataViewModel

internal class TimelineElementMetadataEntry : NavigationEntry<TimelineElementMetadataRoute> {
    /**
     * Combines the right-pane placements of both scene layouts, so the entry appears on the right
     * in either one.
     */
    override val metadata =
        TwoPaneScene.right() + ThreePaneScene.right()

    @Composable
    override fun Content(route: TimelineElementMetadataRoute) {
        ThemedSurface(style = MaterialTheme.components.details) {
            ThemedSurfaceContent(route)
        }
    }
}

@Composable
private fun BoxScope.ThemedSurfaceContent(route: TimelineElementMetadataRoute) {
    val model = rememberComponent<TimelineElementMetadataViewModel>()

    val routes = DI.current.get<GetRouteNavigation>().routes.collectAsState().value
    // Computed once, at first composition, because remember has no keys; later changes arrive only
    // through the effect below. For example, routes [Room, ExtrasX, this] filter to [ExtrasX,
    // this], giving index 1 and so false.
    var isBottomOfStack by remember {
        mutableStateOf(routes.filterIsInstance<ExtrasRouteMarker>().indexOf(route) == 0)
    }

    // Only update while the route is still part of the extras stack
    LaunchedEffect(routes, route) {
        val index = routes.filterIsInstance<ExtrasRouteMarker>().indexOf(route)
        // Index -1 means the route has already left the stack, so the last value is kept instead
        // of turning false while the screen is still shown.
        if (index != -1) {
            isBottomOfStack = routes.filterIsInstance<ExtrasRouteMarker>().indexOf(route) == 0
        }
    }

    // The single-pane flag comes from the IsSinglePane composition local.
    TimelineElementMetadata(
        model = model,
        isBottomOfStack = isBottomOfStack,
        isRoomDetailsStackSinglePane = IsSinglePane.current
    )
}
