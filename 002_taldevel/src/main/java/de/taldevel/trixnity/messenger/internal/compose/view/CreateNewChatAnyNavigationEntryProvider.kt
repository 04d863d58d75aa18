/*
 * Produces the type-erased navigation entry for the create-new-chat route by pairing
 * CreateNewChatRoute::class with the matching NavigationEntry from the Koin scope.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.CreateNewChatRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal fun CreateNewChatAnyNavigationEntryProvider(
    scope: Scope,
    parameters: ParametersHolder,
): AnyNavigationEntry<CreateNewChatRoute> {
    // The typed entry is fetched with a TypeQualifier built from the same route class that is
    // stored in the wrapper. If the registration for that qualifier is missing, Koin's get throws.
    return AnyNavigationEntry(
        CreateNewChatRoute::class,
        scope.get<NavigationEntry<CreateNewChatRoute>>(TypeQualifier(CreateNewChatRoute::class))
    )
}
