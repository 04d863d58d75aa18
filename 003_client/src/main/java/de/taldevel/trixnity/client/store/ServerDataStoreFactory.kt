/*
 * Creates a ServerDataStore by resolving its repository, the transaction manager, cache statistic
 * collector, coroutine scope and clock from a Koin scope.
 */
package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.client.store.cache.ObservableCacheStatisticCollector
import de.taldevel.trixnity.client.store.repository.RepositoryTransactionManager
import de.taldevel.trixnity.client.store.repository.ServerDataRepository
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ServerDataStoreFactory : (Scope, ParametersHolder) -> ServerDataStore {
    /**
     * Every call repeats all five lookups, and any type without a registered definition makes
     * scope.get throw instead of returning.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ServerDataStore =
        ServerDataStore(
            scope.get<ServerDataRepository>(),
            scope.get<RepositoryTransactionManager>(),
            scope.get<ObservableCacheStatisticCollector>(),
            scope.get<CoroutineScope>(),
            scope.get<Clock>(),
        )
}
