/*
 * Builds an AccountStore by fetching, by type from a Koin scope, its repository, transaction
 * manager, cache statistic collector, coroutine scope and clock.
 */
package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.client.store.cache.ObservableCacheStatisticCollector
import de.taldevel.trixnity.client.store.repository.AccountRepository
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AccountStoreDefinition : Function2<Scope, ParametersHolder, AccountStore> {
    /**
     * The ParametersHolder is never read. If the scope cannot resolve any of these types,
     * construction stops with Koin's exception.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AccountStore =
        AccountStore(
            accountRepository = scope.get<AccountRepository>(),
            storeTransactionManager = scope.get<StoreTransactionManager>(),
            observableCacheStatisticCollector = scope.get<ObservableCacheStatisticCollector>(),
            coroutineScope = scope.get<CoroutineScope>(),
            clock = scope.get<Clock>(),
        )
}
