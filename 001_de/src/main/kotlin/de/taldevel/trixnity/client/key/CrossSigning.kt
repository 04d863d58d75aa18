/*
 * Bootstraps cross-signing for the account. Three fresh Ed25519 keys are made, and the
 * self-signing and user-signing keys are signed by the master key. All three go into one upload
 * sent through the user-interactive auth flow. Only when that upload succeeds does a deferred step
 * write secret storage into global account data: the key description, each private seed encrypted
 * under the new key, and the default-key pointer. It then marks the local account verified. The
 * recovery key is returned whatever the upload's outcome, so callers must look at result.
 */
package de.taldevel.trixnity.client.key

import de.taldevel.trixnity.client.UserInfo
import de.taldevel.trixnity.client.store.AccountStore
import de.taldevel.trixnity.client.verification.SecretStorageKey
import de.taldevel.trixnity.clientserverapi.client.MatrixClientServerApiClient
import de.taldevel.trixnity.clientserverapi.client.UIA
import de.taldevel.trixnity.clientserverapi.client.mapSuccess
import de.taldevel.trixnity.clientserverapi.client.requestUIA
import de.taldevel.trixnity.clientserverapi.model.key.SetCrossSigningKeys
import de.taldevel.trixnity.clientserverapi.model.user.SetGlobalAccountData
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.Signature
import java.util.Base64

/** The new recovery key, and how the upload of the new keys went: once it succeeds the account is cross-signed. */
class BootstrapCrossSigning(val recoveryKey: String, val result: Result<UIA<Unit>>)

/**
 * The cross-signing bootstrap: a new secret storage key (m.secret_storage.v1.aes-hmac-sha2), new ed25519 master,
 * self-signing and user-signing keys, the public ones uploaded (keys/device_signing/upload), the private ones stored
 * encrypted in the account data, then the new key made the default one and this device counted as verified.
 */
class KeyServiceImpl(
    private val userInfo: UserInfo,
    private val api: MatrixClientServerApiClient,
    private val accountStore: AccountStore,
) : KeyService {
    /**
     * This single generator supplies the secret key, the key id and every iv.
     */
    private val random = SecureRandom()
    /**
     * Unpadded base64 is used for the key id, public keys, seeds and signatures.
     */
    private val base64 = Base64.getEncoder().withoutPadding()

    /**
     * Each instance generates a fresh key pair when it is constructed.
     */
    private inner class SigningKey {
        private val pair = KeyPairGenerator.getInstance("Ed25519").generateKeyPair()
        // The JDK's X.509 encoding of an Ed25519 public key ends in the raw 32-byte key, and its
        // PKCS#8 private encoding ends in the 32-byte seed. Taking the last 32 bytes yields the
        // raw values.
        val publicKey: String = base64.encodeToString(pair.public.encoded.takeLast(32).toByteArray())
        val seed: String = base64.encodeToString(pair.private.encoded.takeLast(32).toByteArray())

        fun sign(json: JsonObject): String = base64.encodeToString(Signature.getInstance("Ed25519").run {
            initSign(pair.private)
            // The signature covers the object without signatures and unsigned, in canonical form.
            // A verifier rebuilding those bytes from the uploaded object gets the same input.
            update(canonicalJson(JsonObject(json - "signatures" - "unsigned")).encodeToByteArray())
            sign()
        })
    }

    override suspend fun bootstrapCrossSigning(): BootstrapCrossSigning {
        // These 32 random bytes are the secret storage key itself, and the recovery key encodes
        // them.
        val secretKey = ByteArray(32).also(random::nextBytes)
        // 18 random bytes give 24 base64 characters with no padding. Replacing + and / leaves only
        // letters and digits, so the id can sit inside the account data type
        // m.secret_storage.key.<id>.
        val keyId = base64.encodeToString(ByteArray(18).also(random::nextBytes)).replace('+', 'a').replace('/', 'b')
        val (master, selfSigning, userSigning) = List(3) { SigningKey() }
        val upload = buildJsonObject {
            // The master key is uploaded unsigned (signer null); the other two carry the master
            // key's signature.
            put("master_key", crossSigningKey("master", master, null))
            put("self_signing_key", crossSigningKey("self_signing", selfSigning, master))
            put("user_signing_key", crossSigningKey("user_signing", userSigning, master))
        }
        // Held as a lambda so that nothing is written unless the upload succeeds. It first stores
        // the key description, whose iv and mac come from encrypting 32 zero bytes under an empty
        // name; only those two are kept, and they let a recovery key be checked later.
        val finish: suspend () -> Unit = {
            val (iv, mac) = encrypted(secretKey, "", ByteArray(32))
            setAccountData("m.secret_storage.key.$keyId", buildJsonObject {
                put("algorithm", SecretStorageKey.ALGORITHM); put("iv", iv); put("mac", mac)
            })
            for ((name, key) in listOf("master" to master, "self_signing" to selfSigning, "user_signing" to userSigning)) {
                // Each seed is encrypted with its secret's name, which ties the ciphertext to that
                // name. It is filed under keyId inside encrypted.
                val (secretIv, secretMac, ciphertext) = encrypted(secretKey, "m.cross_signing.$name", key.seed.encodeToByteArray())
                setAccountData("m.cross_signing.$name", buildJsonObject {
                    putJsonObject("encrypted") {
                        putJsonObject(keyId) { put("iv", secretIv); put("ciphertext", ciphertext); put("mac", secretMac) }
                    }
                })
            }
            setAccountData("m.secret_storage.default_key", buildJsonObject { put("key", keyId) })
            accountStore.updateAccount { it?.copy(isVerified = true) }
        }
        // The UIA answer may be a further auth step instead of success. mapSuccess runs finish
        // only on success, and mapCatching turns a throw from finish into a failed result.
        return BootstrapCrossSigning(SecretStorageKey.encodeRecoveryKey(secretKey), api.baseClient.requestUIA(SetCrossSigningKeys, upload).mapCatching { it.mapSuccess { finish() } })
    }

    /**
     * Builds user_id, usage and keys, where the key id ed25519:<public key> maps to the public
     * key. Without a signer, it returns that object as it is. With one, it adds the signer's
     * signature over it under the user id and the signer's key id.
     */
    private fun crossSigningKey(usage: String, key: SigningKey, signer: SigningKey?): JsonObject {
        val userId = userInfo.userId.full
        val unsigned = buildJsonObject {
            put("user_id", userId)
            putJsonArray("usage") { add(JsonPrimitive(usage)) }
            putJsonObject("keys") { put("ed25519:${key.publicKey}", key.publicKey) }
        }
        signer ?: return unsigned
        return JsonObject(unsigned + ("signatures" to buildJsonObject {
            putJsonObject(userId) { put("ed25519:${signer.publicKey}", signer.sign(unsigned)) }
        }))
    }

    /** iv, mac and ciphertext (base64) of [plaintext] as the secret [name], with bit 63 of the random iv cleared. */
    private fun encrypted(key: ByteArray, name: String, plaintext: ByteArray): List<String> {
        // In big-endian order, bit 63 of the 128-bit iv is the top bit of byte 8. Masking with
        // 0x7f clears it, so for example 0xC3 becomes 0x43.
        val iv = ByteArray(16).also(random::nextBytes).also { it[8] = (it[8].toInt() and 0x7f).toByte() }
        val (ciphertext, mac) = SecretStorageKey.encrypt(key, name, plaintext, iv)
        // The order iv, mac, ciphertext matches the destructuring at the call sites. The
        // key-description caller takes only the first two.
        return listOf(iv, mac, ciphertext).map { Base64.getEncoder().encodeToString(it) }
    }

    /**
     * getOrThrow makes any failed write abort finish. Writes already made stay, and the account is
     * not marked verified.
     */
    private suspend fun setAccountData(type: String, content: JsonObject) =
        api.baseClient.request(SetGlobalAccountData(userInfo.userId, type), content).getOrThrow()
}

/** Canonical JSON as signatures need it: keys sorted, no white space. */
fun canonicalJson(element: JsonElement): String = when (element) {
    is JsonObject -> element.entries.sortedBy { it.key }
        .joinToString(",", "{", "}") { JsonPrimitive(it.key).toString() + ":" + canonicalJson(it.value) }
    is JsonArray -> element.joinToString(",", "[", "]") { canonicalJson(it) }
    else -> element.toString()
}
