/*
 * Works out how this device can verify itself from the account state and the account's default
 * secret storage key. It checks a recovery key or passphrase against that key's MAC and tracks one
 * active device verification fed by the sync's to-device events. defaultKey follows
 * m.secret_storage.default_key to the key event it names, and selfVerificationMethods recomputes
 * its answer whenever that key, the verified flag or the sync token changes. startInCoroutineScope
 * must run first, since it stores the scope the timeouts launch in and subscribes handleToDevice
 * to the sync. SecretStorageKey supplies the recovery key codec, the PBKDF2 derivation and the
 * AES-CTR/HMAC key check that the verify methods use.
 */
package de.taldevel.trixnity.client.verification

import de.taldevel.trixnity.client.EventHandler
import de.taldevel.trixnity.client.UserInfo
import de.taldevel.trixnity.client.store.AccountStore
import de.taldevel.trixnity.client.store.GlobalAccountDataStore
import de.taldevel.trixnity.client.verification.VerificationService.SelfVerificationMethods
import de.taldevel.trixnity.core.model.events.m.secretstorage.DefaultSecretKeyEventContent
import de.taldevel.trixnity.core.model.events.m.secretstorage.SecretKeyEventContent
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.clientserverapi.client.SyncEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.minutes
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class VerificationServiceImpl(
    private val accountStore: AccountStore,
    private val globalAccountDataStore: GlobalAccountDataStore,
    private val api: MatrixClientServerApiClient,
    private val userInfo: UserInfo,
) : VerificationService, EventHandler {
    /**
     * flatMapLatest drops the subscription to the old key event when the default key id changes,
     * so a key event is never paired with a newer id. The value is null when there is no default
     * key event, when its content is not DefaultSecretKeyEventContent, or when the key event it
     * names is missing.
     */
    private val defaultKey: Flow<Pair<String, SecretKeyEventContent>?> =
        globalAccountDataStore.getByType("m.secret_storage.default_key").flatMapLatest { event ->
            val keyId = (event?.content as? DefaultSecretKeyEventContent)?.key ?: return@flatMapLatest flowOf(null)
            globalAccountDataStore.getByType("m.secret_storage.key.$keyId")
                .map { key -> (key?.content as? SecretKeyEventContent)?.let { keyId to it } }
        }

    /**
     * distinctUntilChanged on both account projections keeps the many account updates that change
     * neither flag from re-emitting. The order of the when branches matters: a verified account is
     * AlreadyCrossSigned even before the first sync.
     */
    override val selfVerificationMethods: Flow<SelfVerificationMethods> =
        combine(accountStore.account.map { it?.isVerified == true }.distinctUntilChanged(),
            accountStore.account.map { it?.syncBatchToken != null }.distinctUntilChanged(), defaultKey) { verified, synced, key ->
            when {
                verified -> SelfVerificationMethods.AlreadyCrossSigned
                !synced -> SelfVerificationMethods.PreconditionsNotMet // the account data comes with the first sync
                // A key with any other algorithm counts as no cross-signing, because methods only
                // builds checks for the aes-hmac-sha2 key.
                key == null || key.second.algorithm != SecretStorageKey.ALGORITHM -> SelfVerificationMethods.NoCrossSigningEnabled
                else -> SelfVerificationMethods.CrossSigningEnabled(methods(key.first, key.second))
            }
        }

    /**
     * Only begin writes this; callers see the read-only view below.
     */
    private val _activeDeviceVerification = MutableStateFlow<ActiveDeviceVerification?>(null)
    override val activeDeviceVerification: StateFlow<ActiveDeviceVerification?> = _activeDeviceVerification.asStateFlow()

    /**
     * Stays null until startInCoroutineScope runs; while it is null, begin launches no timeout.
     */
    private var scope: CoroutineScope? = null

    override fun startInCoroutineScope(scope: CoroutineScope) {
        this.scope = scope
        // Subscribers with a lower priority than 30 run before handleToDevice for each sync
        // answer.
        api.sync.subscribe(30, ::handleToDevice)
    }

    override suspend fun requestDeviceVerification(theirDeviceId: String): Result<ActiveDeviceVerification> {
        // A random id; handleToDevice routes the other device's later steps to this verification
        // by it.
        val transactionId = java.util.UUID.randomUUID().toString()
        val verification = ActiveDeviceVerification(userInfo.userId, theirDeviceId, transactionId, emptySet(),
            userInfo.deviceId, api, ActiveDeviceVerification.State.OurRequest)
        // The verification becomes active only after sendToDevice succeeds. On failure the Result
        // carries the error and the active verification stays as it was.
        return api.user.sendToDevice(ActiveDeviceVerification.REQUEST, mapOf(userInfo.userId.full to mapOf(theirDeviceId to buildJsonObject {
            put("from_device", userInfo.deviceId)
            putJsonArray("methods") { add(JsonPrimitive(ActiveDeviceVerification.SAS)) }
            put("timestamp", System.currentTimeMillis())
            put("transaction_id", transactionId)
        }))).map { begin(verification) }
    }

    /** [verification] is the active one; the spec's ten minutes after the request, unfinished, it times out. */
    private fun begin(verification: ActiveDeviceVerification): ActiveDeviceVerification {
        // Replaces any earlier active verification without telling it.
        _activeDeviceVerification.value = verification
        // The timeout job is never cancelled. After ten minutes it calls timeout on this instance
        // whether the verification has finished or been replaced.
        scope?.launch {
            delay(10.minutes)
            verification.timeout()
        }
        return verification
    }

    /**
     * The sync's to-device verification steps: a request of another device of the user becomes the active device
     * verification (unless one is under way); the other steps with its transaction id go to it.
     */
    suspend fun handleToDevice(syncEvents: SyncEvents) {
        // Events lacking content, a transaction id or a type are skipped.
        for (event in syncEvents.syncResponse.toDevice?.events.orEmpty()) {
            val content = event["content"] as? JsonObject ?: continue
            fun JsonObject.str(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull
            val transactionId = content.str("transaction_id") ?: continue
            val type = event.str("type") ?: continue
            // Only the user's own account may start or continue a device verification.
            if (event.str("sender") != userInfo.userId.full) continue
            // Any other step type goes to the active verification only if the transaction ids
            // match; otherwise it is dropped.
            if (type == ActiveDeviceVerification.REQUEST) {
                val fromDevice = content.str("from_device") ?: continue
                val timestamp = content.str("timestamp")?.toLongOrNull() ?: continue
                val now = System.currentTimeMillis()
                // A request is accepted from ten minutes before now to five minutes after it. With
                // now = 1,000,000 ms, timestamps from 400,000 to 1,300,000 pass.
                if (timestamp < now - 10.minutes.inWholeMilliseconds || timestamp > now + 5.minutes.inWholeMilliseconds) continue
                // A new request replaces the active one only when there is none, or when it is
                // cancelled or done. Requests from this device itself are skipped as well.
                val underWay = _activeDeviceVerification.value?.state?.value
                if (fromDevice == userInfo.deviceId || (underWay != null && underWay !is ActiveDeviceVerification.State.Cancel &&
                        underWay !is ActiveDeviceVerification.State.Done)) continue
                // A missing methods array yields an empty set, and non-string entries are dropped.
                val methods = (content["methods"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
                begin(ActiveDeviceVerification(userInfo.userId, fromDevice, transactionId, methods.toSet(), userInfo.deviceId, api))
            } else _activeDeviceVerification.value?.takeIf { it.transactionId == transactionId }?.handle(type, content)
        }
    }

    /**
     * The recovery key method is always offered. The passphrase method is offered only when the
     * key event carries passphrase info; setOfNotNull drops the null.
     */
    private fun methods(keyId: String, key: SecretKeyEventContent): Set<SelfVerificationMethod> = setOfNotNull(
        SelfVerificationMethod.AesHmacSha2RecoveryKey(keyId) { recoveryKey ->
            verifyWith(key) { SecretStorageKey.decodeRecoveryKey(recoveryKey) }
        },
        key.passphrase?.let { passphrase ->
            SelfVerificationMethod.AesHmacSha2RecoveryKeyWithPbkdf2Passphrase(keyId) {
                // Uses the salt, iteration count and bit length stored in the key event.
                verifyWith(key) { SecretStorageKey.fromPassphrase(it, passphrase) }
            }
        },
    )

    /**
     * runCatching turns decode errors (bad digit, size, prefix or parity), derivation errors and a
     * mismatching MAC into a failed Result. Only a match marks the account verified, and that
     * makes selfVerificationMethods emit AlreadyCrossSigned.
     */
    private suspend fun verifyWith(key: SecretKeyEventContent, deriveKey: () -> ByteArray): Result<Unit> = runCatching {
        require(SecretStorageKey.check(deriveKey(), key)) { "the key does not match the secret storage key" }
        accountStore.updateAccount { it?.copy(isVerified = true) }
        Unit
    }
}

/** The m.secret_storage.v1.aes-hmac-sha2 key: recovery key, passphrase and key check as the Matrix spec defines them. */
object SecretStorageKey {
    const val ALGORITHM = "m.secret_storage.v1.aes-hmac-sha2"
    /**
     * A digit's value is its index in this string.
     */
    private const val BASE58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz"

    /** Base58 without spaces; 0x8B 0x01, the 32 key bytes, and a parity byte that makes the XOR of all bytes 0. */
    fun decodeRecoveryKey(recoveryKey: String): ByteArray {
        var value = java.math.BigInteger.ZERO
        val digits = recoveryKey.filterNot { it.isWhitespace() }
        digits.forEach { c ->
            val digit = BASE58.indexOf(c)
            require(digit >= 0) { "not a recovery key" }
            value = value.multiply(java.math.BigInteger.valueOf(58)).add(java.math.BigInteger.valueOf(digit.toLong()))
        }
        // BigInteger may add a leading zero sign byte, and this drop removes it.
        val bytes = value.toByteArray().dropWhile { it == 0.toByte() }.toByteArray()
        // Each leading '1' digit stands for one leading zero byte, which the number itself loses.
        val decoded = ByteArray(digits.takeWhile { it == '1' }.length) + bytes
        require(decoded.size == 35) { "a recovery key has 35 bytes" }
        require(decoded[0] == 0x8B.toByte() && decoded[1] == 0x01.toByte()) { "wrong recovery key prefix" }
        // Checks that the XOR of all 35 bytes, parity byte included, is zero.
        require(decoded.fold(0) { parity, b -> parity xor b.toInt() } and 0xFF == 0) { "wrong recovery key parity" }
        // Bytes 2 to 33 are the 32-byte key, without prefix and parity.
        return decoded.copyOfRange(2, 34)
    }

    fun fromPassphrase(passphrase: String, info: SecretKeyEventContent.Passphrase): ByteArray {
        require(info.algorithm == "m.pbkdf2") { "unknown passphrase algorithm ${info.algorithm}" }
        // The salt is used as the UTF-8 bytes of its string, and bits sets the derived key length,
        // so 256 bits give 32 bytes.
        val spec = PBEKeySpec(passphrase.toCharArray(), info.salt.toByteArray(), info.iterations, info.bits)
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512").generateSecret(spec).encoded
    }

    /** Encrypts 32 zero bytes with the key (secret name "") and the description's iv; the MAC must match. */
    fun check(key: ByteArray, description: SecretKeyEventContent): Boolean {
        // A missing iv or mac means no match instead of an error. Invalid Base64 throws, and
        // verifyWith turns that into a failure.
        val iv = Base64.getDecoder().decode(description.iv ?: return false)
        val expectedMac = Base64.getDecoder().decode(description.mac ?: return false)
        // MessageDigest.isEqual compares all bytes instead of stopping at the first difference.
        return MessageDigest.isEqual(encrypt(key, "", ByteArray(32), iv).second, expectedMac)
    }

    /** The secret [name]'s [plaintext] encrypted with the key: AES-CTR ciphertext and its HMAC-SHA-256. */
    fun encrypt(key: ByteArray, name: String, plaintext: ByteArray, iv: ByteArray): Pair<ByteArray, ByteArray> {
        // HKDF-SHA-256 uses a salt of 32 zero bytes and the secret name as info. It yields 64
        // bytes: the first 32 are the AES key and the last 32 the HMAC key.
        val derived = hkdfSha256(key, ByteArray(32), name.toByteArray(), 64)
        val cipher = Cipher.getInstance("AES/CTR/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(derived.copyOfRange(0, 32), "AES"), IvParameterSpec(iv))
        val ciphertext = cipher.doFinal(plaintext)
        // The MAC covers the ciphertext, not the plaintext.
        return ciphertext to hmacSha256(derived.copyOfRange(32, 64), ciphertext)
    }

    /** The recovery key of [key], as [decodeRecoveryKey] reads it, in groups of four. */
    fun encodeRecoveryKey(key: ByteArray): String {
        val bytes = byteArrayOf(0x8B.toByte(), 0x01) + key
        // The parity byte is the XOR of prefix and key, so the XOR of all bytes becomes zero.
        val all = bytes + bytes.fold(0) { parity, b -> parity xor b.toInt() }.toByte()
        // The signum 1 keeps the number positive. The first byte is 0x8B, so no leading zero bytes
        // need '1' digits.
        var value = java.math.BigInteger(1, all)
        val digits = StringBuilder()
        val base = java.math.BigInteger.valueOf(58)
        // Repeated division yields the digits least significant first, hence the reverse below.
        while (value.signum() > 0) {
            val (quotient, remainder) = value.divideAndRemainder(base)
            digits.append(BASE58[remainder.toInt()])
            value = quotient
        }
        return digits.reverse().chunked(4).joinToString(" ")
    }

    private fun hmacSha256(key: ByteArray, data: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data)

    /**
     * Extract computes prk = HMAC(salt, ikm). Expand computes T(i) = HMAC(prk, T(i-1) + info + i).
     * For length 64 this takes two 32-byte blocks, with counters 1 and 2.
     */
    private fun hkdfSha256(ikm: ByteArray, salt: ByteArray, info: ByteArray, length: Int): ByteArray {
        val prk = hmacSha256(salt, ikm)
        var block = ByteArray(0)
        var out = ByteArray(0)
        var counter = 1
        while (out.size < length) {
            block = hmacSha256(prk, block + info + byteArrayOf(counter++.toByte()))
            out += block
        }
        return out.copyOf(length)
    }
}
