/*
 * Turns the typed RedoSelfVerificationRoute entry held in a Koin scope into an AnyNavigationEntry
 * that also carries the route's KClass.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.selfverification.RedoSelfVerificationRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

/**
 * A singleton object keeps no state, so the same instance can be handed out for every lookup.
 */
internal object RedoSelfVerificationAnyEntryProvider : (Scope, ParametersHolder) -> AnyNavigationEntry<RedoSelfVerificationRoute> {
    /**
     * The entry is fetched by a TypeQualifier built from RedoSelfVerificationRoute::class, and
     * must be registered under that same qualifier; the parameters go unused.
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): AnyNavigationEntry<RedoSelfVerificationRoute> =
        AnyNavigationEntry(
            RedoSelfVerificationRoute::class,
            scope.get<NavigationEntry<RedoSelfVerificationRoute>>(TypeQualifier(RedoSelfVerificationRoute::class))
        )
}
