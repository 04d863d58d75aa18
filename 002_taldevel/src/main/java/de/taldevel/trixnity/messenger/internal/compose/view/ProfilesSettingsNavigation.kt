/*
 * Supplies the NavigationEntry for ProfilesSettingsRoute as a newly created ProfilesSettingsEntry,
 * with the two-argument signature of a Koin definition.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.ProfilesSettingsEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.ProfilesSettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ProfilesSettingsNavigation : (Scope, ParametersHolder) -> NavigationEntry<ProfilesSettingsRoute> {
    /**
     * Scope and parameters go unused, so each call gives a separate entry regardless of where it
     * is resolved.
     */
    override fun invoke(
        navigation: Scope,
        parametersHolder: ParametersHolder,
    ): NavigationEntry<ProfilesSettingsRoute> = ProfilesSettingsEntry()
}
