/*
 * Builds the navigation entry for NotificationSettingsRoute through a Koin-style function of a
 * scope and parameters.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.NotificationSettingsEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.NotificationSettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class NotificationSettingsEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<NotificationSettingsRoute> {
    /**
     * Both arguments are ignored, so every call returns a new NotificationSettingsEntry with
     * nothing injected.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<NotificationSettingsRoute> {
        return NotificationSettingsEntry()
    }
}
