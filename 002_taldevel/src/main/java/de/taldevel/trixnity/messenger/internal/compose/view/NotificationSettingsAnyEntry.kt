/*
 * Fetches the NavigationEntry for NotificationSettingsRoute from the Koin scope and wraps it,
 * along with the route's KClass, in an AnyNavigationEntry. Because this is an object, one shared
 * instance serves every call.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.NotificationSettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

object NotificationSettingsAnyEntry : (Scope, ParametersHolder) -> AnyNavigationEntry<NotificationSettingsRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<NotificationSettingsRoute> {
        // The entry is qualified by the route class, and Koin's get throws if nothing is
        // registered under it.
        val entry = scope.get<NavigationEntry<NotificationSettingsRoute>>(qualifier = TypeQualifier(NotificationSettingsRoute::class))
        return AnyNavigationEntry(NotificationSettingsRoute::class, entry)
    }
}
