/*
 * Builds a new send-attachment navigation entry on each call, injecting the GetRouteNavigation
 * found in the same Koin scope.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.SendAttachmentEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.navigation.GetRouteNavigation
import de.taldevel.trixnity.messenger.internal.routes.SendAttachmentRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SendAttachmentEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<SendAttachmentRoute> {
    /**
     * GetRouteNavigation is resolved at call time, so it must be registered in this scope or a
     * parent before the entry is requested; otherwise Koin throws.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<SendAttachmentRoute> =
        SendAttachmentEntry(scope.get<GetRouteNavigation>())
}
