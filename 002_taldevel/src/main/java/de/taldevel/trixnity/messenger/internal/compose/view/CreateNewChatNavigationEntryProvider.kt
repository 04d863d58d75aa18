/*
 * Supplies the navigation entry for the create-new-chat route by constructing a
 * CreateNewChatEntry.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.CreateNewChatEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.roomlist.CreateNewChatRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal fun CreateNewChatNavigationEntryProvider(
    scope: Scope,
    parameters: ParametersHolder,
): NavigationEntry<CreateNewChatRoute> {
    // A new CreateNewChatEntry with no arguments is returned on every call.
    return CreateNewChatEntry(
    )
}
