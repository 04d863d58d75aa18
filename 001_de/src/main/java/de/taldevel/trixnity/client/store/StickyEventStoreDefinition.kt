/*
 * Builds a StickyEventStore from a Koin scope. Besides the repository and the shared store
 * services, it receives the EventContentSerializerMappings as contentMappings, alongside the
 * configuration, cache statistics, coroutine scope and clock.
 */
package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.client.MatrixClientConfiguration
import de.taldevel.trixnity.client.store.cache.ObservableCacheStatisticCollector
import de.taldevel.trixnity.client.store.repository.StickyEventRepository
import de.taldevel.trixnity.core.serialization.events.EventContentSerializerMappings
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The class holds no fields, so all state lives in the objects it fetches.
 */
internal class StickyEventStoreDefinition : Function2<Scope, ParametersHolder, StickyEventStore> {
    /**
     * The ParametersHolder is never read. Every constructor argument is whatever this scope
     * resolves for that type.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): StickyEventStore =
        StickyEventStore(
            stickyEventRepository = scope.get<StickyEventRepository>(),
            storeTransactionManager = scope.get<StoreTransactionManager>(),
            contentMappings = scope.get<EventContentSerializerMappings>(),
            matrixClientConfiguration = scope.get<MatrixClientConfiguration>(),
            observableCacheStatisticCollector = scope.get<ObservableCacheStatisticCollector>(),
            coroutineScope = scope.get<CoroutineScope>(),
            clock = scope.get<Clock>(),
        )
}
