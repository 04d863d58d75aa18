/*
 * Supplies the navigation entry for SSOLoginRoute as a function of a Koin scope and its
 * parameters.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.SSOLoginEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.root.SSOLoginRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SSOLoginNavigationEntryFactory :
    Function2<Scope, ParametersHolder, NavigationEntry<SSOLoginRoute>> {
    /**
     * Neither argument is read, so each call returns a new SSOLoginEntry and keeps no state from
     * earlier calls.
     */
    override fun invoke(navigation: Scope, params: ParametersHolder): NavigationEntry<SSOLoginRoute> =
        SSOLoginEntry()
}
