/*
 * Builds a RoomStore from dependencies that a Koin scope resolves by type. Unlike the account
 * store, it also receives the MatrixClientConfiguration.
 */
package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.client.MatrixClientConfiguration
import de.taldevel.trixnity.client.store.cache.ObservableCacheStatisticCollector
import de.taldevel.trixnity.client.store.repository.RoomRepository
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Function2<Scope, ParametersHolder, T> has the same shape as a lambda with a Scope receiver and a
 * ParametersHolder argument, so an instance can be passed where Koin takes a definition.
 */
internal class RoomStoreDefinition : Function2<Scope, ParametersHolder, RoomStore> {
    /**
     * Each call builds a new RoomStore.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomStore =
        RoomStore(
            roomRepository = scope.get<RoomRepository>(),
            storeTransactionManager = scope.get<StoreTransactionManager>(),
            matrixClientConfiguration = scope.get<MatrixClientConfiguration>(),
            observableCacheStatisticCollector = scope.get<ObservableCacheStatisticCollector>(),
            coroutineScope = scope.get<CoroutineScope>(),
            clock = scope.get<Clock>(),
        )
}
