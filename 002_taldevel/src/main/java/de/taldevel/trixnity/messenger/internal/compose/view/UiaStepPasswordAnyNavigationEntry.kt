/*
 * Builds an AnyNavigationEntry for the password UIA step by pairing UiaStepPasswordRoute's class
 * with the typed entry resolved from the Scope argument.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepPasswordRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

/**
 * A NavigationEntry must be registered under this route's TypeQualifier, otherwise Koin's get
 * throws; the parameters are unused.
 */
val UiaStepPasswordAnyNavigationEntry: (Scope, ParametersHolder) -> AnyNavigationEntry<UiaStepPasswordRoute> = definition@ { single, _ ->
    AnyNavigationEntry(
        UiaStepPasswordRoute::class,
        single.get<NavigationEntry<UiaStepPasswordRoute>>(TypeQualifier(UiaStepPasswordRoute::class)),
    )
}
