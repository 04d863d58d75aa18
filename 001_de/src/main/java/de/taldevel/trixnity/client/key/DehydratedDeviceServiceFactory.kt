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
 * Unlike the other factories this also resolves KeyService, so that binding must be resolvable
 * from this scope when the definition runs.
 */
class DehydratedDeviceServiceFactory : (Scope, ParametersHolder) -> Any {
    /**
     * kotlin.time.Clock, resolved below, is marked ExperimentalTime, so using it here requires
     * this opt-in.
     */
    @OptIn(ExperimentalTime::class)
    override fun invoke(single: Scope, it: ParametersHolder): Any = DehydratedDeviceService(single.get(MatrixClientServerApiClient::class, null, null), single.get(KeyStore::class, null, null), single.get(UserInfo::class, null, null), single.get(Json::class, null, null), single.get(OlmStore::class, null, null), single.get(KeyService::class, null, null), single.get(SignService::class, null, null), single.get(Clock::class, null, null), single.get(MatrixClientConfiguration::class, null, null), single.get(CryptoDriver::class, null, null))
}
