/*
 * Builds an AnyNavigationEntry for the registration token UIA step by pairing
 * UiaStepRegistrationTokenRoute's class with the typed entry resolved from the Scope argument.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepRegistrationTokenRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

/**
 * The typed entry must be registered under the route's TypeQualifier, otherwise Koin's get throws;
 * the parameters are unused.
 */
val UiaStepRegistrationTokenAnyNavigationEntry: (Scope, ParametersHolder) -> AnyNavigationEntry<UiaStepRegistrationTokenRoute> = definition@ { single, _ ->
    AnyNavigationEntry(
        UiaStepRegistrationTokenRoute::class,
        single.get<NavigationEntry<UiaStepRegistrationTokenRoute>>(TypeQualifier(UiaStepRegistrationTokenRoute::class)),
    )
}
