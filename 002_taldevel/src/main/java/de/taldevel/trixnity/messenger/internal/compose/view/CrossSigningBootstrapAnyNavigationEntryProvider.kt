/*
 * Builds the type-erased navigation entry for the cross-signing bootstrap route in the
 * self-verification routes. It pairs the route's class with its NavigationEntry, which is resolved
 * from the Koin scope.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.selfverification.CrossSigningBootstrapRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal fun CrossSigningBootstrapAnyNavigationEntryProvider(
    scope: Scope,
    parameters: ParametersHolder,
): AnyNavigationEntry<CrossSigningBootstrapRoute> {
    // The typed entry must be registered under TypeQualifier(CrossSigningBootstrapRoute::class),
    // otherwise Koin's get throws. The wrapper keeps the same route class alongside the resolved
    // entry.
    return AnyNavigationEntry(
        CrossSigningBootstrapRoute::class,
        scope.get<NavigationEntry<CrossSigningBootstrapRoute>>(TypeQualifier(CrossSigningBootstrapRoute::class))
    )
}
