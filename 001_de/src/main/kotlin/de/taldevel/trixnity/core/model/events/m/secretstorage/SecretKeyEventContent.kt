/*
 * Holds the two secret storage contents of global account data: the id of the default key, and one
 * key's description. Both are plain serializable classes. The optional fields default to null, so
 * a description that lacks a passphrase, iv or mac still decodes.
 */
package de.taldevel.trixnity.core.model.events.m.secretstorage

import de.taldevel.trixnity.core.model.events.GlobalAccountDataEventContent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** m.secret_storage.default_key: the id of the account's default secret storage key. */
@Serializable
data class DefaultSecretKeyEventContent(
    @SerialName("key") val key: String,
) : GlobalAccountDataEventContent

/** m.secret_storage.key.<id>: the description of a secret storage key (m.secret_storage.v1.aes-hmac-sha2). */
@Serializable
data class SecretKeyEventContent(
    @SerialName("algorithm") val algorithm: String,
    @SerialName("name") val name: String? = null,
    @SerialName("passphrase") val passphrase: Passphrase? = null,
    @SerialName("iv") val iv: String? = null,
    @SerialName("mac") val mac: String? = null,
) : GlobalAccountDataEventContent {
    /**
     * Read from the description's passphrase object; when its JSON has no bits field, bits is 256.
     */
    @Serializable
    data class Passphrase(
        @SerialName("algorithm") val algorithm: String,
        @SerialName("salt") val salt: String,
        @SerialName("iterations") val iterations: Int,
        @SerialName("bits") val bits: Int = 256,
    )
}
