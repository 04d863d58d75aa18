/*
 * Resolves the typed navigation entry for DeviceSettingsRoute from the Koin scope. It then wraps
 * that entry, paired with the route's class, in an AnyNavigationEntry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.DeviceSettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

object DeviceSettingsAnyEntry : (Scope, ParametersHolder) -> AnyNavigationEntry<DeviceSettingsRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<DeviceSettingsRoute> {
        // The route class serves as the qualifier; if no NavigationEntry is registered under it,
        // Koin's get throws.
        val entry = scope.get<NavigationEntry<DeviceSettingsRoute>>(qualifier = TypeQualifier(DeviceSettingsRoute::class))
        return AnyNavigationEntry(DeviceSettingsRoute::class, entry)
    }
}
