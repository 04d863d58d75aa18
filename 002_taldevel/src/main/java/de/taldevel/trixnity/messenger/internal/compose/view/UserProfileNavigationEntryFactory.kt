/*
 * Supplies the user profile screen's navigation entry as a Koin-style definition that ignores both
 * the Scope and the parameters.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.UserProfileEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.extras.UserProfileRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each invocation constructs a new UserProfileEntry with no dependencies.
 */
val UserProfileNavigationEntryFactory: (Scope, ParametersHolder) -> NavigationEntry<UserProfileRoute> = definition@ { _, _ ->
    UserProfileEntry()
}
