/*
 * Wraps the room-settings navigation entry, resolved from the Koin scope by its route-type
 * qualifier, together with the route class into a type-erased entry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.extras.RoomSettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object RoomSettingsAnyEntry : (Scope, ParametersHolder) -> AnyNavigationEntry<RoomSettingsRoute> {
    /**
     * Resolution happens on each call, and the lookup throws if no entry is registered under
     * named<RoomSettingsRoute>() in this scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<RoomSettingsRoute> =
        AnyNavigationEntry(
            RoomSettingsRoute::class,
            scope.get<NavigationEntry<RoomSettingsRoute>>(named<RoomSettingsRoute>())
        )
}
