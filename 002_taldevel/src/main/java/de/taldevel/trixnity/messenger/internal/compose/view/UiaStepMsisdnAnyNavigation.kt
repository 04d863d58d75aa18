/*
 * Builds the AnyNavigationEntry for UiaStepMsisdnRoute from the route's class and the
 * NavigationEntry a Koin scope resolves for it. The object's signature matches a Koin definition
 * lambda.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepMsisdnRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal object UiaStepMsisdnAnyNavigation :
    (Scope, ParametersHolder) -> AnyNavigationEntry<UiaStepMsisdnRoute> {
    override fun invoke(single: Scope, parametersHolder: ParametersHolder): AnyNavigationEntry<UiaStepMsisdnRoute> {
        // The route class serves as both the result's tag and the lookup qualifier. A
        // NavigationEntry not registered under TypeQualifier(UiaStepMsisdnRoute::class) cannot be
        // found, and get throws.
        return AnyNavigationEntry(
            UiaStepMsisdnRoute::class,
            single.get<NavigationEntry<UiaStepMsisdnRoute>>(TypeQualifier(UiaStepMsisdnRoute::class))
        )
    }
}
