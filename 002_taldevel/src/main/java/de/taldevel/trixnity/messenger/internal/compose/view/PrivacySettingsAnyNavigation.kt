/*
 * Wraps the privacy settings route's NavigationEntry, fetched from a Koin scope by type and the
 * named<PrivacySettingsRoute>() qualifier, together with the route class in an AnyNavigationEntry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.PrivacySettingsRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object PrivacySettingsAnyNavigation : (Scope, ParametersHolder) -> AnyNavigationEntry<PrivacySettingsRoute> {
    /**
     * The lookup is repeated on every invocation and throws when no matching definition exists;
     * parametersHolder plays no part.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): AnyNavigationEntry<PrivacySettingsRoute> =
        AnyNavigationEntry(PrivacySettingsRoute::class, scope.get(NavigationEntry::class, named<PrivacySettingsRoute>()))
}
