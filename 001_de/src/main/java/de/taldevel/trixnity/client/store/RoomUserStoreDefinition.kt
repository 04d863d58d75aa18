/*
 * Builds a RoomUserStore from a Koin scope. It supplies both the room user repository and the
 * receipts repository, along with the transaction manager, configuration, cache statistic
 * collector, coroutine scope and clock.
 */
package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.client.MatrixClientConfiguration
import de.taldevel.trixnity.client.store.cache.ObservableCacheStatisticCollector
import de.taldevel.trixnity.client.store.repository.RoomUserReceiptsRepository
import de.taldevel.trixnity.client.store.repository.RoomUserRepository
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin calls invoke with the requesting scope and any parameters given at lookup.
 */
internal class RoomUserStoreDefinition : Function2<Scope, ParametersHolder, RoomUserStore> {
    /**
     * Arguments are resolved in the order written. The first type the scope cannot provide aborts
     * construction with an exception.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomUserStore =
        RoomUserStore(
            roomUserRepository = scope.get<RoomUserRepository>(),
            roomUserReceiptsRepository = scope.get<RoomUserReceiptsRepository>(),
            storeTransactionManager = scope.get<StoreTransactionManager>(),
            matrixClientConfiguration = scope.get<MatrixClientConfiguration>(),
            observableCacheStatisticCollector = scope.get<ObservableCacheStatisticCollector>(),
            coroutineScope = scope.get<CoroutineScope>(),
            clock = scope.get<Clock>(),
        )
}
