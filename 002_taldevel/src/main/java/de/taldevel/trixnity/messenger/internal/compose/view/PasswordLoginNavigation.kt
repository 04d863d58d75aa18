/*
 * Builds the password login route's NavigationEntry as a new PasswordLoginEntry, matching the
 * function shape Koin definitions use.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.PasswordLoginEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.PasswordLoginRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PasswordLoginNavigation : (Scope, ParametersHolder) -> NavigationEntry<PasswordLoginRoute> {
    /**
     * The scope argument, named navigation here, and the parameters are unused; every call yields
     * a separate entry.
     */
    override fun invoke(
        navigation: Scope,
        parametersHolder: ParametersHolder,
    ): NavigationEntry<PasswordLoginRoute> = PasswordLoginEntry()
}
