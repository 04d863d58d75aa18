/*
 * Creates a new self-verification navigation entry on every call, needing nothing from the scope.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.SelfVerificationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.selfverification.SelfVerificationRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The function type matches a Koin definition; SelfVerificationAnyEntry can only find the result
 * if it is registered under named<SelfVerificationRoute>().
 */
class SelfVerificationEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<SelfVerificationRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<SelfVerificationRoute> = SelfVerificationEntry()
}
