/*
 * Supplies the NavigationEntry for AvatarCutterRoute in the (Scope, ParametersHolder) function
 * shape used for Koin definitions.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.AvatarCutterEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.AvatarCutterRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AvatarCutterNavigationEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<AvatarCutterRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<AvatarCutterRoute> {
        // Scope and parameters are ignored, and each call builds a new AvatarCutterEntry with no
        // shared state.
        return AvatarCutterEntry()
    }
}
