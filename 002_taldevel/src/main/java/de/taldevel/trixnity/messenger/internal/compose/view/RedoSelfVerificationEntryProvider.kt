/*
 * Creates the typed navigation entry for RedoSelfVerificationRoute. It takes a Koin Scope and
 * ParametersHolder so that it fits where a Koin definition is expected.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.RedoSelfVerificationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.selfverification.RedoSelfVerificationRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RedoSelfVerificationEntryProvider : (Scope, ParametersHolder) -> NavigationEntry<RedoSelfVerificationRoute> {
    /**
     * Neither the scope nor the parameters affect the result: every call returns a new
     * RedoSelfVerificationEntry.
     */
    override fun invoke(navigation: Scope, parameters: ParametersHolder): NavigationEntry<RedoSelfVerificationRoute> =
        RedoSelfVerificationEntry()
}
