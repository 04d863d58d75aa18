package de.taldevel.trixnity.messenger.internal.compose.view.navigation

import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.NavEntry
import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.navigation.Route
import kotlin.reflect.KClass

/**
 * The screen of one route type. The metadata tells the scene strategies where the screen goes (a pane of a
 * two- or three-pane scene, an overlay); without metadata the screen is shown alone.
 */
@TrixnityMessengerPrivateApi
interface NavigationEntry<T : Route> {
    val metadata: Map<String, Any?> get() = emptyMap()

    /** The metadata for one route; entries whose placement depends on the route override this. */
    fun metadata(route: T): Map<String, Any?> = metadata

    @Composable
    fun Content(route: T)
}

/** A navigation entry together with its route type, so entries of all route types can be held in one list. */
@TrixnityMessengerPrivateApi
class AnyNavigationEntry<out T : Route>(
    val routeClass: KClass<out T>,
    private val entry: NavigationEntry<@UnsafeVariance T>,
) {
    fun accepts(route: Route): Boolean = routeClass.isInstance(route)

    /** The navigation display's entry for the route; the route must be of this entry's route type. */
    fun navEntry(route: Route): NavEntry<Route> {
        @Suppress("UNCHECKED_CAST")
        val typed = route as T
        @Suppress("UNCHECKED_CAST")
        val metadata = entry.metadata(typed).filterValues { it != null } as Map<String, Any>
        return NavEntry(route, route, metadata) { entry.Content(typed) }
    }
}
