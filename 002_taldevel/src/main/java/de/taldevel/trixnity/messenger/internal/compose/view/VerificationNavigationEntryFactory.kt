/*
 * Supplies the verification screen's navigation entry as a Koin-style definition that ignores both
 * the Scope and the parameters.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.VerificationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.VerificationRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each invocation constructs a new VerificationEntry with no dependencies.
 */
val VerificationNavigationEntryFactory: (Scope, ParametersHolder) -> NavigationEntry<VerificationRoute> =
    definition@{ _, _ ->
        VerificationEntry()
    }
