/*
 * Supplies the navigation entry for the blocked contacts settings route by constructing a
 * BlockedContactsSettingsEntry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.BlockedContactsSettingsEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.BlockedContactsSettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal fun BlockedContactsSettingsNavigationEntryProvider(
    scope: Scope,
    parameters: ParametersHolder,
): NavigationEntry<BlockedContactsSettingsRoute> {
    // Every call constructs a new entry with no constructor arguments, so calls never share an
    // instance.
    return BlockedContactsSettingsEntry(
    )
}
