/*
 * Resolves the self-verification navigation entry from the Koin scope by its route-type qualifier
 * and wraps it with the route class as a type-erased entry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.selfverification.SelfVerificationRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object SelfVerificationAnyEntry : (Scope, ParametersHolder) -> AnyNavigationEntry<SelfVerificationRoute> {
    /**
     * The typed entry is fetched when this runs, so a missing registration under
     * named<SelfVerificationRoute>() surfaces here as a Koin resolution error.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<SelfVerificationRoute> =
        AnyNavigationEntry(
            SelfVerificationRoute::class,
            scope.get<NavigationEntry<SelfVerificationRoute>>(named<SelfVerificationRoute>())
        )
}
