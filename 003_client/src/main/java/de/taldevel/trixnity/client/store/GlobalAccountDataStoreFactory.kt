/*
 * Creates a GlobalAccountDataStore from a Koin scope. Besides its repository and the transaction
 * manager, cache statistic collector, coroutine scope and clock that every factory here resolves,
 * it also pulls in the event content serializer mappings and the client configuration.
 */
package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.client.MatrixClientConfiguration
import de.taldevel.trixnity.client.store.cache.ObservableCacheStatisticCollector
import de.taldevel.trixnity.client.store.repository.GlobalAccountDataRepository
import de.taldevel.trixnity.client.store.repository.RepositoryTransactionManager
import de.taldevel.trixnity.core.serialization.events.EventContentSerializerMappings
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GlobalAccountDataStoreFactory : (Scope, ParametersHolder) -> GlobalAccountDataStore {
    /**
     * All seven lookups run on each invocation, and any type without a definition makes the call
     * throw; arguments follow the constructor's parameter order.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GlobalAccountDataStore =
        GlobalAccountDataStore(
            scope.get<GlobalAccountDataRepository>(),
            scope.get<RepositoryTransactionManager>(),
            scope.get<EventContentSerializerMappings>(),
            scope.get<MatrixClientConfiguration>(),
            scope.get<ObservableCacheStatisticCollector>(),
            scope.get<CoroutineScope>(),
            scope.get<Clock>(),
        )
}
