/*
 * Builds an AnyNavigationEntry for the user settings screen from UserSettingsRoute's class and the
 * typed entry resolved from the Scope argument.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.UserSettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

/**
 * The lookup uses the route's TypeQualifier, which must match how the typed entry is registered,
 * otherwise Koin's get throws.
 */
val UserSettingsAnyNavigationEntry: (Scope, ParametersHolder) -> AnyNavigationEntry<UserSettingsRoute> = definition@ { single, _ ->
    AnyNavigationEntry(
        UserSettingsRoute::class,
        single.get<NavigationEntry<UserSettingsRoute>>(TypeQualifier(UserSettingsRoute::class)),
    )
}
