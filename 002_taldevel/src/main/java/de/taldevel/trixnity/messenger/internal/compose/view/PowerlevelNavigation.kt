/*
 * Returns a new PowerlevelEntry as the NavigationEntry for PowerlevelRoute, shaped like a Koin
 * definition lambda.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.PowerlevelEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.extras.PowerlevelRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PowerlevelNavigation : (Scope, ParametersHolder) -> NavigationEntry<PowerlevelRoute> {
    /**
     * Both arguments are ignored, so the result never depends on the scope or the supplied
     * parameters.
     */
    override fun invoke(
        navigation: Scope,
        parametersHolder: ParametersHolder,
    ): NavigationEntry<PowerlevelRoute> = PowerlevelEntry()
}
