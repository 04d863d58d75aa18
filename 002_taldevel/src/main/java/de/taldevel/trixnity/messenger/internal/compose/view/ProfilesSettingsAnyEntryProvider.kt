/*
 * Resolves the typed navigation entry for ProfilesSettingsRoute from a Koin scope and wraps it in
 * an AnyNavigationEntry, paired with the route's KClass.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.ProfilesSettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal object ProfilesSettingsAnyEntryProvider : (Scope, ParametersHolder) -> AnyNavigationEntry<ProfilesSettingsRoute> {
    /**
     * The lookup key is a TypeQualifier of the route class, so the typed entry must be registered
     * under that same qualifier, or Koin's get throws. The parameters are not used.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<ProfilesSettingsRoute> =
        AnyNavigationEntry(
            ProfilesSettingsRoute::class,
            scope.get<NavigationEntry<ProfilesSettingsRoute>>(TypeQualifier(ProfilesSettingsRoute::class))
        )
}
