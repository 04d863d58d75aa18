/*
 * Supplies the navigation entry for AddMembersRoute as a function of a Koin scope and its
 * parameters.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.AddMembersEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.extras.AddMembersRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AddMembersNavigationEntryFactory : Function2<Scope, ParametersHolder, NavigationEntry<AddMembersRoute>> {
    /**
     * Neither argument is read, so every call builds a fresh AddMembersEntry and nothing is shared
     * between calls.
     */
    override fun invoke(navigation: Scope, params: ParametersHolder): NavigationEntry<AddMembersRoute> =
        AddMembersEntry()
}
