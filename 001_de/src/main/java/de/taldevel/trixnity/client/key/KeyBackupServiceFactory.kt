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

class KeyBackupServiceFactory : (Scope, ParametersHolder) -> Any {
    /**
     * The ten positional arguments must match the KeyBackupServiceImpl constructor order.
     * CoroutineScope is resolved from the container, not created here, so anything the service
     * runs in it stops when that shared scope is cancelled.
     */
    override fun invoke(single: Scope, it: ParametersHolder): Any = KeyBackupServiceImpl(single.get(UserInfo::class, null, null), single.get(AccountStore::class, null, null), single.get(OlmCryptoStore::class, null, null), single.get(KeyStore::class, null, null), single.get(StoreTransactionManager::class, null, null), single.get(MatrixClientServerApiClient::class, null, null), single.get(SignService::class, null, null), single.get(CurrentSyncState::class, null, null), single.get(CoroutineScope::class, null, null), single.get(CryptoDriver::class, null, null))
}
