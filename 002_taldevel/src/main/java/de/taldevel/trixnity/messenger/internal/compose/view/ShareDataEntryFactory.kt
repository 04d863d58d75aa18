/*
 * Creates a new share-data navigation entry on every call, without taking anything from the Koin
 * scope.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.entries.ShareDataEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.ShareDataRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The function type matches a Koin definition, so an instance can be registered directly as the
 * provider for NavigationEntry<ShareDataRoute>.
 */
class ShareDataEntryFactory : (Scope, ParametersHolder) -> NavigationEntry<ShareDataRoute> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NavigationEntry<ShareDataRoute> = ShareDataEntry()
}
