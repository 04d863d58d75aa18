/*
 * Wraps the NavigationEntry for AppearanceSettingsRoute in an AnyNavigationEntry tagged with
 * AppearanceSettingsRoute::class, resolving the inner entry from the Koin scope each time it is
 * invoked and ignoring the parameters holder.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppearanceSettingsRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

object AppearanceSettingsAnyNavigationEntryFactory : (Scope, ParametersHolder) -> AnyNavigationEntry<AppearanceSettingsRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<AppearanceSettingsRoute> {
        // The class passed first and the class in the TypeQualifier name the same route, so the
        // tag matches the entry it holds; resolution fails unless an entry is registered under
        // that qualifier.
        return AnyNavigationEntry(
            AppearanceSettingsRoute::class,
            scope.get<NavigationEntry<AppearanceSettingsRoute>>(
                qualifier = TypeQualifier(AppearanceSettingsRoute::class),
            )
        )
    }
}
