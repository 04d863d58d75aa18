/*
 * Supplies the navigation entry for the device settings route by constructing a
 * DeviceSettingsEntry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.DeviceSettingsEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.DeviceSettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal fun DeviceSettingsNavigationEntryProvider(
    scope: Scope,
    parameters: ParametersHolder,
): NavigationEntry<DeviceSettingsRoute> {
    // Each call constructs a new DeviceSettingsEntry with no constructor arguments.
    return DeviceSettingsEntry(
    )
}
