/*
 * Couples PowerlevelRoute::class with the NavigationEntry bound in Koin under the route's type
 * qualifier, producing an AnyNavigationEntry for the power level route.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.extras.PowerlevelRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object PowerlevelAnyNavigation : (Scope, ParametersHolder) -> AnyNavigationEntry<PowerlevelRoute> {
    /**
     * scope.get fails with Koin's missing-definition error when no entry is registered for
     * named<PowerlevelRoute>(); parametersHolder is passed over.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): AnyNavigationEntry<PowerlevelRoute> =
        AnyNavigationEntry(PowerlevelRoute::class, scope.get(NavigationEntry::class, named<PowerlevelRoute>()))
}
