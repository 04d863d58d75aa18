/*
 * Creates a new room-settings navigation entry on every call without resolving anything from the
 * scope.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.RoomSettingsEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.extras.RoomSettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The function type matches a Koin definition; RoomSettingsAnyEntry can only find this entry if it
 * is registered under named<RoomSettingsRoute>().
 */
class RoomSettingsEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<RoomSettingsRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<RoomSettingsRoute> = RoomSettingsEntry()
}
