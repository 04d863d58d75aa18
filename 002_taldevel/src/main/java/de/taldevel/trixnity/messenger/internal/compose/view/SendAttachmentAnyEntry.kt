/*
 * Pairs SendAttachmentRoute::class with the send-attachment navigation entry that Koin resolves
 * under that route's type qualifier, giving a type-erased entry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.SendAttachmentRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object SendAttachmentAnyEntry : (Scope, ParametersHolder) -> AnyNavigationEntry<SendAttachmentRoute> {
    /**
     * The lookup uses the same scope the wrapper is resolved in, so the typed entry and its own
     * dependencies must be reachable from it.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnyNavigationEntry<SendAttachmentRoute> =
        AnyNavigationEntry(
            SendAttachmentRoute::class,
            scope.get<NavigationEntry<SendAttachmentRoute>>(named<SendAttachmentRoute>())
        )
}
