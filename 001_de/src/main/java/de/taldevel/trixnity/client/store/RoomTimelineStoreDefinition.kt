/*
 * Builds a RoomTimelineStore for Koin and hands it two repositories, one for timeline events and
 * one for their relations. It also passes the transaction manager, client configuration, cache
 * statistic collector, coroutine scope and clock, each resolved from the scope given to invoke.
 */
package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.client.MatrixClientConfiguration
import de.taldevel.trixnity.client.store.cache.ObservableCacheStatisticCollector
import de.taldevel.trixnity.client.store.repository.TimelineEventRelationRepository
import de.taldevel.trixnity.client.store.repository.TimelineEventRepository
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomTimelineStoreDefinition : Function2<Scope, ParametersHolder, RoomTimelineStore> {
    /**
     * The parametersHolder is never read, so parameters supplied at lookup time do not affect the
     * store built.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomTimelineStore =
        RoomTimelineStore(
            timelineEventRepository = scope.get<TimelineEventRepository>(),
            timelineEventRelationRepository = scope.get<TimelineEventRelationRepository>(),
            storeTransactionManager = scope.get<StoreTransactionManager>(),
            matrixClientConfiguration = scope.get<MatrixClientConfiguration>(),
            observableCacheStatisticCollector = scope.get<ObservableCacheStatisticCollector>(),
            coroutineScope = scope.get<CoroutineScope>(),
            clock = scope.get<Clock>(),
        )
}
