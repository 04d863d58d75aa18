/*
 * Constructs a KeySecretServiceImpl for a Koin scope from seven dependencies resolved by type,
 * including the Json instance and the MatrixClientConfiguration.
 */
package de.taldevel.trixnity.client.key

import de.taldevel.trixnity.client.MatrixClientConfiguration
import de.taldevel.trixnity.client.store.GlobalAccountDataStore
import de.taldevel.trixnity.client.store.KeyStore
import de.taldevel.trixnity.client.store.StoreTransactionManager
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.core.UserInfo
import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class KeySecretServiceFactory : (Scope, ParametersHolder) -> Any {
    /**
     * The call parameters are ignored, and each lookup passes a null qualifier and null
     * parameters, so the service is not built if any of the seven types lacks a binding in the
     * scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = KeySecretServiceImpl(scope.get(Json::class, null, null), scope.get(KeyStore::class, null, null), scope.get(GlobalAccountDataStore::class, null, null), scope.get(StoreTransactionManager::class, null, null), scope.get(MatrixClientServerApiClient::class, null, null), scope.get(UserInfo::class, null, null), scope.get(MatrixClientConfiguration::class, null, null))
}
