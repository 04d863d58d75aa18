/*
 * Supplies the navigation entry for the create-new-group route as a CreateNewGroupEntry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.CreateNewGroupEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.CreateNewGroupRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal fun CreateNewGroupNavigationEntryProvider(
    scope: Scope,
    parameters: ParametersHolder,
): NavigationEntry<CreateNewGroupRoute> {
    // Constructs a new CreateNewGroupEntry on every call, with no constructor arguments.
    return CreateNewGroupEntry(
    )
}
