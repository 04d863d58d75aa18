/*
 * Creates a KeyBackupServiceImpl from a Koin scope. Every constructor argument, including the
 * shared CoroutineScope and CurrentSyncState, is pulled from that scope by type.
 */
package de.taldevel.trixnity.client.key

import de.taldevel.trixnity.client.CurrentSyncState
import de.taldevel.trixnity.client.store.AccountStore
import de.taldevel.trixnity.client.store.KeyStore
import de.taldevel.trixnity.client.store.OlmCryptoStore
import de.taldevel.trixnity.client.store.StoreTransactionManager
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.core.UserInfo
import de.taldevel.trixnity.crypto.driver.CryptoDriver
import de.taldevel.trixnity.crypto.sign.SignService
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The declared result is Any, so whoever registers this factory has no compile-time check of the
 * service type it gets back.
 */
class KeyBackupServiceFactory : (Scope, ParametersHolder) -> Any {
    /**
     * Arguments are positional, so their order must track the constructor. Parameters are never
     * read and no qualifier is given, so the default binding of each type is used.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = KeyBackupServiceImpl(scope.get(UserInfo::class, null, null), scope.get(AccountStore::class, null, null), scope.get(OlmCryptoStore::class, null, null), scope.get(KeyStore::class, null, null), scope.get(StoreTransactionManager::class, null, null), scope.get(MatrixClientServerApiClient::class, null, null), scope.get(SignService::class, null, null), scope.get(CurrentSyncState::class, null, null), scope.get(CoroutineScope::class, null, null), scope.get(CryptoDriver::class, null, null))
}
