/*
 * Builds the AnyNavigationEntry for the avatar cutter route by bundling the route's KClass with
 * its NavigationEntry, which is resolved from the given Koin scope.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.AvatarCutterRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal fun AvatarCutterAnyNavigationEntryProvider(
    scope: Scope,
    parameters: ParametersHolder,
): AnyNavigationEntry<AvatarCutterRoute> {
    // The route class is used in two places: it is stored in the wrapper and it is the lookup
    // qualifier. Both refer to the same route, so they cannot disagree.
    return AnyNavigationEntry(
        AvatarCutterRoute::class,
        scope.get<NavigationEntry<AvatarCutterRoute>>(TypeQualifier(AvatarCutterRoute::class))
    )
}
