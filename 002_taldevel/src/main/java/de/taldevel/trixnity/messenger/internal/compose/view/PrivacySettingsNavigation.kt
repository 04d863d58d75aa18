/*
 * Supplies the privacy settings route's NavigationEntry by creating a PrivacySettingsEntry, in the
 * (Scope, ParametersHolder) form Koin definitions accept.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.PrivacySettingsEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.PrivacySettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PrivacySettingsNavigation : (Scope, ParametersHolder) -> NavigationEntry<PrivacySettingsRoute> {
    /**
     * A new entry is made per call; neither argument is consulted.
     */
    override fun invoke(
        navigation: Scope,
        parametersHolder: ParametersHolder,
    ): NavigationEntry<PrivacySettingsRoute> = PrivacySettingsEntry()
}
