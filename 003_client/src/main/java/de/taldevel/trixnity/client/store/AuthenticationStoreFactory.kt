/*
 * Creates an AuthenticationStore from dependencies resolved in a Koin scope, using the same kinds
 * of dependency as the account and server data factories, with its own repository in place of
 * theirs.
 */
package de.taldevel.trixnity.client.store

import de.taldevel.trixnity.client.store.cache.ObservableCacheStatisticCollector
import de.taldevel.trixnity.client.store.repository.AuthenticationRepository
import de.taldevel.trixnity.client.store.repository.RepositoryTransactionManager
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Its function type mirrors a Koin definition, and the scope supplies every constructor argument.
 */
internal class AuthenticationStoreFactory : (Scope, ParametersHolder) -> AuthenticationStore {
    /**
     * Arguments are positional, so their order must track the AuthenticationStore constructor.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AuthenticationStore =
        AuthenticationStore(
            scope.get<AuthenticationRepository>(),
            scope.get<RepositoryTransactionManager>(),
            scope.get<ObservableCacheStatisticCollector>(),
            scope.get<CoroutineScope>(),
            scope.get<Clock>(),
        )
}
