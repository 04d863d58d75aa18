/*
 * Wraps the create-new-group route's NavigationEntry, resolved from a Koin scope, in an
 * AnyNavigationEntry tagged with CreateNewGroupRoute::class.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.CreateNewGroupRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal fun CreateNewGroupAnyNavigationEntryProvider(
    scope: Scope,
    parameters: ParametersHolder,
): AnyNavigationEntry<CreateNewGroupRoute> {
    // The entry is resolved under TypeQualifier(CreateNewGroupRoute::class) and must be registered
    // under that qualifier, otherwise Koin's get throws. The same class is stored beside it.
    return AnyNavigationEntry(
        CreateNewGroupRoute::class,
        scope.get<NavigationEntry<CreateNewGroupRoute>>(TypeQualifier(CreateNewGroupRoute::class))
    )
}
