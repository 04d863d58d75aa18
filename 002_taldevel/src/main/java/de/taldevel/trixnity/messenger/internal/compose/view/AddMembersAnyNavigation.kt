/*
 * Wraps the NavigationEntry that a Koin scope holds for AddMembersRoute in an AnyNavigationEntry
 * tagged with that route's class. The lookup uses TypeQualifier(AddMembersRoute::class), so an
 * entry must be registered under that qualifier. The (Scope, ParametersHolder) signature matches a
 * Koin definition lambda, so the object can be passed straight to a definition.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.extras.AddMembersRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

object AddMembersAnyNavigation : (Scope, ParametersHolder) -> AnyNavigationEntry<AddMembersRoute> {
    override fun invoke(single: Scope, parametersHolder: ParametersHolder): AnyNavigationEntry<AddMembersRoute> =
        AnyNavigationEntry(
            AddMembersRoute::class,
            single.get<NavigationEntry<AddMembersRoute>>(TypeQualifier(AddMembersRoute::class))
        )
}
