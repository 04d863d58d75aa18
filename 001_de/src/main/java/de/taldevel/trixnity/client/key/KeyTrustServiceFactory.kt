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
     * The call parameters are never read; every dependency comes from the scope by type with
     * no qualifier, so only the unqualified binding of each type is used.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = KeyTrustServiceImpl(scope.get(UserInfo::class, null, null), scope.get(KeyStore::class, null, null), scope.get(GlobalAccountDataStore::class, null, null), scope.get(StoreTransactionManager::class, null, null), scope.get(SignService::class, null, null), scope.get(MatrixClientServerApiClient::class, null, null), scope.get(CryptoDriver::class, null, null))
}
