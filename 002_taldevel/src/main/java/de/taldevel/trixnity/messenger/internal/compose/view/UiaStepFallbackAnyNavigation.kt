/*
 * Wraps the NavigationEntry that a Koin scope resolves for UiaStepFallbackRoute in an
 * AnyNavigationEntry keyed by the route's class. The object's function type fits a Koin definition
 * lambda.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepFallbackRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal object UiaStepFallbackAnyNavigation :
    (Scope, ParametersHolder) -> AnyNavigationEntry<UiaStepFallbackRoute> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AnyNavigationEntry<UiaStepFallbackRoute> {
        // The lookup qualifier is TypeQualifier(UiaStepFallbackRoute::class). The entry must be
        // registered under exactly that qualifier, or Koin's get throws instead of yielding null.
        return AnyNavigationEntry(
            UiaStepFallbackRoute::class,
            scope.get<NavigationEntry<UiaStepFallbackRoute>>(TypeQualifier(UiaStepFallbackRoute::class))
        )
    }
}
