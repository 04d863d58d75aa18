/*
 * Builds an AnyNavigationEntry for the verification screen by pairing VerificationRoute's class
 * with the typed entry resolved from the Scope argument.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.VerificationRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

/**
 * A NavigationEntry must be registered under VerificationRoute's TypeQualifier, otherwise Koin's
 * get throws; the parameters are unused.
 */
val VerificationAnyNavigationEntry: (Scope, ParametersHolder) -> AnyNavigationEntry<VerificationRoute> =
    definition@{ single, _ ->
        AnyNavigationEntry(
            VerificationRoute::class,
            single.get<NavigationEntry<VerificationRoute>>(TypeQualifier(VerificationRoute::class)),
        )
    }
