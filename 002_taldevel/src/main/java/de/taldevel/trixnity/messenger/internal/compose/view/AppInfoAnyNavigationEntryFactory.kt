/*
 * Builds a route-tagged wrapper for AppInfoRoute by pairing AppInfoRoute::class with the
 * NavigationEntry that Koin resolves from the scope on each invocation; the parameters holder is
 * ignored.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppInfoRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

object AppInfoAnyNavigationEntryFactory : (Scope, ParametersHolder) -> AnyNavigationEntry<AppInfoRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<AppInfoRoute> {
        // The inner entry is looked up under TypeQualifier(AppInfoRoute::class), so a
        // NavigationEntry<AppInfoRoute> must be registered with that qualifier or Koin throws.
        return AnyNavigationEntry(
            AppInfoRoute::class,
            scope.get<NavigationEntry<AppInfoRoute>>(
                qualifier = TypeQualifier(AppInfoRoute::class),
            )
        )
    }
}
