/*
 * Supplies the registration token UIA step's navigation entry as a Koin-style definition; the
 * Scope and the parameters are both ignored.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.UiaStepRegistrationTokenEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepRegistrationTokenRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each invocation constructs a new UiaStepRegistrationTokenEntry with no dependencies.
 */
val UiaStepRegistrationTokenNavigationEntryFactory: (Scope, ParametersHolder) -> NavigationEntry<UiaStepRegistrationTokenRoute> = definition@ { _, _ ->
    UiaStepRegistrationTokenEntry()
}
