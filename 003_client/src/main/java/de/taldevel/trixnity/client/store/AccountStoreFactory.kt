/*
 * Creates an AccountStore by resolving each of its constructor dependencies from a Koin scope.
 */
package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.client.store.cache.ObservableCacheStatisticCollector
import de.taldevel.trixnity.client.store.repository.AccountRepository
import de.taldevel.trixnity.client.store.repository.RepositoryTransactionManager
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AccountStoreFactory : (Scope, ParametersHolder) -> AccountStore {
    /**
     * Each scope.get resolves by type and throws when no definition matches, so all five
     * dependencies must be registered before this runs; the arguments follow the constructor's
     * order.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AccountStore =
        AccountStore(
            scope.get<AccountRepository>(),
            scope.get<RepositoryTransactionManager>(),
            scope.get<ObservableCacheStatisticCollector>(),
            scope.get<CoroutineScope>(),
            scope.get<Clock>(),
        )
}
