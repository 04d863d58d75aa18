/*
 * Builds a DehydratedDeviceService for a Koin scope by resolving all ten of its dependencies from
 * that scope by type and passing them to the constructor by position.
 */
package de.taldevel.trixnity.client.key

import de.taldevel.trixnity.client.MatrixClientConfiguration
import de.taldevel.trixnity.client.store.KeyStore
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.core.UserInfo
import de.taldevel.trixnity.crypto.driver.CryptoDriver
import de.taldevel.trixnity.crypto.olm.OlmStore
import de.taldevel.trixnity.crypto.sign.SignService
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Because it implements the function type, an instance can serve directly as a Koin definition
 * whose result is typed only as Any.
 */
class DehydratedDeviceServiceFactory : (Scope, ParametersHolder) -> Any {
    /**
     * The opt-in covers the kotlin.time.Clock lookup. The parameters holder is never read, and
     * each get passes no qualifier and no parameters, so every type must have a default binding in
     * the scope.
     */
    @OptIn(ExperimentalTime::class)
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any = DehydratedDeviceService(scope.get(MatrixClientServerApiClient::class, null, null), scope.get(KeyStore::class, null, null), scope.get(UserInfo::class, null, null), scope.get(Json::class, null, null), scope.get(OlmStore::class, null, null), scope.get(KeyService::class, null, null), scope.get(SignService::class, null, null), scope.get(Clock::class, null, null), scope.get(MatrixClientConfiguration::class, null, null), scope.get(CryptoDriver::class, null, null))
}
