// Messenger core stand-in: the navigation routes and the current route stack.
package de.taldevel.trixnity.messenger.internal.navigation

import kotlinx.coroutines.flow.StateFlow

/** A place in the messenger that the views show. */
interface Route

interface GetRouteNavigation {
    /** The routes on the stack, the bottom one first. */
    val routes: StateFlow<List<Route>>
}
