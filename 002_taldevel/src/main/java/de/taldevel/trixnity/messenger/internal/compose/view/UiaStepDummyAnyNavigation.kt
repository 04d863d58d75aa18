/*
 * Pairs UiaStepDummyRoute's class with the NavigationEntry resolved from a Koin scope and returns
 * them as an AnyNavigationEntry. The object is shaped as a Koin definition lambda so it can be
 * registered directly.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepDummyRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal object UiaStepDummyAnyNavigation :
    (Scope, ParametersHolder) -> AnyNavigationEntry<UiaStepDummyRoute> {
    override fun invoke(single: Scope, parametersHolder: ParametersHolder): AnyNavigationEntry<UiaStepDummyRoute> {
        // The route class serves twice, as the tag on the result and as the qualifier for the
        // lookup. A NavigationEntry registered without that qualifier is not found, and get
        // throws.
        return AnyNavigationEntry(
            UiaStepDummyRoute::class,
            single.get<NavigationEntry<UiaStepDummyRoute>>(TypeQualifier(UiaStepDummyRoute::class))
        )
    }
}
