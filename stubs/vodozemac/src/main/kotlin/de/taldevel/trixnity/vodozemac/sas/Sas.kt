// Stand-in for the native vodozemac SAS binding (the native library can't be had), with the members the SAS adapters
// and the client call, doing the work of the Matrix spec's m.sas.v1 with the JDK: X25519 key agreement, HKDF-SHA256
// bytes for the emojis and decimals, and MACs by HMAC-SHA256 under an HKDF-SHA256 key.
package de.taldevel.trixnity.vodozemac.sas

import de.taldevel.trixnity.vodozemac.Curve25519PublicKey
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.KeyAgreement
import javax.crypto.spec.SecretKeySpec

/** Our ephemeral X25519 key pair; [diffieHellman] with their public key gives the shared secret. */
class Sas : AutoCloseable {
    private val pair = KeyPairGenerator.getInstance("X25519").generateKeyPair()

    val publicKey: Curve25519PublicKey get() = Curve25519PublicKey.of(pair.public)

    fun diffieHellman(theirPublicKey: Curve25519PublicKey): EstablishedSas {
        val secret = KeyAgreement.getInstance("XDH").run {
            init(pair.private)
            doPhase(theirPublicKey.toJdk(), true)
            generateSecret()
        }
        return EstablishedSas(publicKey, theirPublicKey, secret)
    }

    override fun close() {}
}

class EstablishedSas internal constructor(
    val ourPublicKey: Curve25519PublicKey,
    val theirPublicKey: Curve25519PublicKey,
    private val sharedSecret: ByteArray,
) : AutoCloseable {
    /** The six bytes the emojis and decimals are taken from: HKDF-SHA256 of the shared secret with [info]. */
    fun generateBytes(info: String) = SasBytes(hkdf(info, 6))

    /** HMAC-SHA256 of [input] under the 32-byte HKDF-SHA256 key of the shared secret with [info] (hkdf-hmac-sha256.v2). */
    fun calculateMac(input: String, info: String) = Mac(hmacSha256(hkdf(info, 32), input.encodeToByteArray()))

    /**
     * The same MAC as the older hkdf-hmac-sha256 writes it: its base64 was encoded over the MAC's own bytes, so each
     * group of three bytes after the first is read back from characters already written.
     */
    fun calculateMacInvalidBase64(input: String, info: String): String {
        val buffer = calculateMac(input, info).bytes.copyOf(43)
        for (group in 0 until 11) {
            val at = group * 3
            val count = minOf(3, 32 - at)
            val value = (0 until 3).fold(0) { v, i -> v shl 8 or (if (i < count) buffer[at + i].toInt() and 0xFF else 0) }
            for (i in 0..count) buffer[group * 4 + i] = BASE64[value shr (18 - 6 * i) and 0x3F].code.toByte()
        }
        return buffer.decodeToString()
    }

    /** Fails unless [tag] is the MAC of [input] with [info]. */
    fun verifyMac(input: String, info: String, tag: Mac) {
        require(MessageDigest.isEqual(calculateMac(input, info).bytes, tag.bytes)) { "The MAC does not match" }
    }

    override fun close() = sharedSecret.fill(0)

    private fun hkdf(info: String, length: Int): ByteArray {
        val prk = hmacSha256(ByteArray(32), sharedSecret) // no salt: HashLen zero bytes
        var block = ByteArray(0)
        var out = ByteArray(0)
        var counter = 1
        while (out.size < length) {
            block = hmacSha256(prk, block + info.encodeToByteArray() + counter++.toByte())
            out += block
        }
        return out.copyOf(length)
    }

    private companion object {
        const val BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"

        fun hmacSha256(key: ByteArray, data: ByteArray): ByteArray =
            javax.crypto.Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data)
    }
}

class Mac internal constructor(val bytes: ByteArray) : AutoCloseable {
    val base64: String get() = Base64.getEncoder().withoutPadding().encodeToString(bytes)

    override fun close() {}

    companion object {
        /** Their MAC as sent (unpadded base64), to be checked with [EstablishedSas.verifyMac]. */
        fun fromBase64(base64: String) = Mac(Base64.getDecoder().decode(base64))
    }
}

/** The SAS bytes: 42 bits give seven emoji indices of 6 bits, 39 bits three 13-bit numbers plus 1000. */
class SasBytes internal constructor(val bytes: ByteArray) : AutoCloseable {
    private fun bits(from: Int, count: Int): Int =
        (from until from + count).fold(0) { v, bit -> v shl 1 or (bytes[bit / 8].toInt() shr (7 - bit % 8) and 1) }

    val decimals: Decimals get() = Decimals(bits(0, 13) + 1000, bits(13, 13) + 1000, bits(26, 13) + 1000)
    val emojiIndices: EmojiIndices get() = (0 until 7).map { bits(it * 6, 6) }.let {
        EmojiIndices(it[0], it[1], it[2], it[3], it[4], it[5], it[6])
    }

    override fun close() {}

    class Decimals(val first: Int, val second: Int, val third: Int)

    class EmojiIndices(
        val emojiIndex1: Int, val emojiIndex2: Int, val emojiIndex3: Int, val emojiIndex4: Int,
        val emojiIndex5: Int, val emojiIndex6: Int, val emojiIndex7: Int,
    )
}
