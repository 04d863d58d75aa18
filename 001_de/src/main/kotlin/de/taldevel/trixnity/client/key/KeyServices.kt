package de.taldevel.trixnity.client.key

import de.taldevel.trixnity.client.CurrentSyncState
import de.taldevel.trixnity.client.MatrixClientConfiguration
import de.taldevel.trixnity.client.store.AccountStore
import de.taldevel.trixnity.client.store.GlobalAccountDataStore
import de.taldevel.trixnity.client.store.KeyStore
import de.taldevel.trixnity.client.store.OlmCryptoStore
import de.taldevel.trixnity.client.store.StoreTransactionManager
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.core.UserInfo
import de.taldevel.trixnity.crypto.driver.CryptoDriver
import de.taldevel.trixnity.crypto.olm.OlmStore
import de.taldevel.trixnity.crypto.sign.SignService
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

// The key services of the end-to-end encryption feature, as their definitions build them. Beside the cross-signing
// bootstrap (KeyService, CrossSigning.kt) no job here runs through them, so they hold what they are built with.

interface KeyService {
    /**
     * Creates a new secret storage key with its recovery key and new cross-signing keys, and uploads them; the
     * upload's answer may ask for the account's password first.
     */
    suspend fun bootstrapCrossSigning(): BootstrapCrossSigning
}

class KeyBackupServiceImpl(
    val userInfo: UserInfo,
    val accountStore: AccountStore,
    val olmCryptoStore: OlmCryptoStore,
    val keyStore: KeyStore,
    val storeTransactionManager: StoreTransactionManager,
    val api: MatrixClientServerApiClient,
    val signService: SignService,
    val currentSyncState: CurrentSyncState,
    val scope: CoroutineScope,
    val driver: CryptoDriver,
)

class KeySecretServiceImpl(
    val json: Json,
    val keyStore: KeyStore,
    val globalAccountDataStore: GlobalAccountDataStore,
    val storeTransactionManager: StoreTransactionManager,
    val api: MatrixClientServerApiClient,
    val userInfo: UserInfo,
    val config: MatrixClientConfiguration,
)

class KeyTrustServiceImpl(
    val userInfo: UserInfo,
    val keyStore: KeyStore,
    val globalAccountDataStore: GlobalAccountDataStore,
    val storeTransactionManager: StoreTransactionManager,
    val signService: SignService,
    val api: MatrixClientServerApiClient,
    val driver: CryptoDriver,
)

class DehydratedDeviceService(
    val api: MatrixClientServerApiClient,
    val keyStore: KeyStore,
    val userInfo: UserInfo,
    val json: Json,
    val olmStore: OlmStore,
    val keyService: KeyService,
    val signService: SignService,
    val clock: Clock,
    val config: MatrixClientConfiguration,
    val driver: CryptoDriver,
)
