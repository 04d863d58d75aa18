/*
 * Creates a NotificationStore from a Koin scope. Unlike the other factories here, it resolves
 * three repositories, for notifications, notification updates and notification state, and passes
 * them on with the transaction manager, configuration, cache statistic collector, coroutine scope
 * and clock.
 */
package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.client.MatrixClientConfiguration
import de.taldevel.trixnity.client.store.cache.ObservableCacheStatisticCollector
import de.taldevel.trixnity.client.store.repository.NotificationRepository
import de.taldevel.trixnity.client.store.repository.NotificationStateRepository
import de.taldevel.trixnity.client.store.repository.NotificationUpdateRepository
import de.taldevel.trixnity.client.store.repository.RepositoryTransactionManager
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class NotificationStoreFactory : (Scope, ParametersHolder) -> NotificationStore {
    /**
     * The three repository types are distinct, so each scope.get finds its own definition; their
     * positions must stay aligned with the NotificationStore constructor.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): NotificationStore =
        NotificationStore(
            scope.get<NotificationRepository>(),
            scope.get<NotificationUpdateRepository>(),
            scope.get<NotificationStateRepository>(),
            scope.get<RepositoryTransactionManager>(),
            scope.get<MatrixClientConfiguration>(),
            scope.get<ObservableCacheStatisticCollector>(),
            scope.get<CoroutineScope>(),
            scope.get<Clock>(),
        )
}
