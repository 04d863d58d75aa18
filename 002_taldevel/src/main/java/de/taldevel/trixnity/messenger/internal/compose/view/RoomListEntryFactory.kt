/*
 * Creates a new room-list navigation entry on every call, taking nothing from the Koin scope.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.RoomListEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.RoomListRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The function type matches a Koin definition; for RoomListAnyEntry to find the result, it must be
 * registered under named<RoomListRoute>().
 */
class RoomListEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<RoomListRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<RoomListRoute> = RoomListEntry()
}
