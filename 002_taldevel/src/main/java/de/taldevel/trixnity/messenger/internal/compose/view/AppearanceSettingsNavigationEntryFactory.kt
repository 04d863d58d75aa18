/*
 * Supplies the appearance settings screen's navigation entry as a Koin-style definition that takes
 * a Scope and parameters, and ignores both of them.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.AppearanceSettingsEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppearanceSettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each invocation constructs a new AppearanceSettingsEntry.
 */
val AppearanceSettingsNavigationEntryFactory: (Scope, ParametersHolder) -> NavigationEntry<AppearanceSettingsRoute> = definition@ { _, _ ->
    AppearanceSettingsEntry()
}
