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

/**
 * Arguments are positional and must follow the constructor order. Each type is resolved
 * unqualified from this scope; an unbound type makes Koin throw when this runs.
 */
class KeySecretServiceFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(single: Scope, it: ParametersHolder): Any = KeySecretServiceImpl(single.get(Json::class, null, null), single.get(KeyStore::class, null, null), single.get(GlobalAccountDataStore::class, null, null), single.get(StoreTransactionManager::class, null, null), single.get(MatrixClientServerApiClient::class, null, null), single.get(UserInfo::class, null, null), single.get(MatrixClientConfiguration::class, null, null))
}
