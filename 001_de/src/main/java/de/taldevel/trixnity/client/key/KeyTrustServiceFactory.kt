package de.taldevel.trixnity.client.key

import de.taldevel.trixnity.client.store.GlobalAccountDataStore
import de.taldevel.trixnity.client.store.KeyStore
import de.taldevel.trixnity.client.store.StoreTransactionManager
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.core.UserInfo
import de.taldevel.trixnity.crypto.driver.CryptoDriver
import de.taldevel.trixnity.crypto.sign.SignService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class KeyTrustServiceFactory : (Scope, ParametersHolder) -> Any {
    /**
     * The call parameters in it are never read; every dependency comes from the scope by type with
     * no qualifier, so only the unqualified binding of each type is used.
     */
    override fun invoke(single: Scope, it: ParametersHolder): Any = KeyTrustServiceImpl(single.get(UserInfo::class, null, null), single.get(KeyStore::class, null, null), single.get(GlobalAccountDataStore::class, null, null), single.get(StoreTransactionManager::class, null, null), single.get(SignService::class, null, null), single.get(MatrixClientServerApiClient::class, null, null), single.get(CryptoDriver::class, null, null))
}
