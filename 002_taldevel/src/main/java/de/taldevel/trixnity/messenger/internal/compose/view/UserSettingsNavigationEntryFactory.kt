/*
 * Supplies the user settings screen's navigation entry as a Koin-style definition that ignores
 * both the Scope and the parameters.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.UserSettingsEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.UserSettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each invocation constructs a new UserSettingsEntry with no dependencies.
 */
val UserSettingsNavigationEntryFactory: (Scope, ParametersHolder) -> NavigationEntry<UserSettingsRoute> = definition@ { _, _ ->
    UserSettingsEntry()
}
