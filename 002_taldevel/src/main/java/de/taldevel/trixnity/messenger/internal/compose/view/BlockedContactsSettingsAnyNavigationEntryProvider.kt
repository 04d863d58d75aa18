/*
 * Wraps the blocked contacts settings navigation entry, taken from a Koin scope, in an
 * AnyNavigationEntry. The wrapper is tagged with the route's class so the route type can still be
 * identified after its generic type is erased.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.BlockedContactsSettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal fun BlockedContactsSettingsAnyNavigationEntryProvider(
    scope: Scope,
    parameters: ParametersHolder,
): AnyNavigationEntry<BlockedContactsSettingsRoute> {
    // This only resolves if a NavigationEntry<BlockedContactsSettingsRoute> is registered under
    // TypeQualifier of the same route class. Otherwise Koin's get throws.
    return AnyNavigationEntry(
        BlockedContactsSettingsRoute::class,
        scope.get<NavigationEntry<BlockedContactsSettingsRoute>>(TypeQualifier(BlockedContactsSettingsRoute::class))
    )
}
