/*
 * Creates a MediaCacheMappingStore from a Koin scope, supplying the client configuration alongside
 * the repository, transaction manager, cache statistic collector, coroutine scope and clock.
 */
package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.client.MatrixClientConfiguration
import de.taldevel.trixnity.client.store.cache.ObservableCacheStatisticCollector
import de.taldevel.trixnity.client.store.repository.MediaCacheMappingRepository
import de.taldevel.trixnity.client.store.repository.RepositoryTransactionManager
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MediaCacheMappingStoreFactory : (Scope, ParametersHolder) -> MediaCacheMappingStore {
    /**
     * Six lookups by type run on every call, and a missing definition for any of them makes the
     * call throw; the argument order must match the constructor's parameters.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): MediaCacheMappingStore =
        MediaCacheMappingStore(
            scope.get<MediaCacheMappingRepository>(),
            scope.get<RepositoryTransactionManager>(),
            scope.get<MatrixClientConfiguration>(),
            scope.get<ObservableCacheStatisticCollector>(),
            scope.get<CoroutineScope>(),
            scope.get<Clock>(),
        )
}
