// Stand-in for the native vodozemac binding's Curve25519 public key (the native library can't be had): a raw 32-byte
// X25519 public key, read from and written as unpadded base64, handed to the JDK's XDH as an X.509 key.
package de.taldevel.trixnity.vodozemac

import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

class Curve25519PublicKey internal constructor(internal val bytes: ByteArray) {
    init {
        require(bytes.size == 32) { "a Curve25519 public key has 32 bytes" }
    }

    fun toBase64(): String = Base64.getEncoder().withoutPadding().encodeToString(bytes)

    internal fun toJdk(): PublicKey = KeyFactory.getInstance("X25519").generatePublic(X509EncodedKeySpec(X509_PREFIX + bytes))

    companion object {
        private val X509_PREFIX = byteArrayOf(0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x6e, 0x03, 0x21, 0x00)

        fun fromBase64(base64: String) = Curve25519PublicKey(Base64.getDecoder().decode(base64))

        internal fun of(key: PublicKey) = Curve25519PublicKey(key.encoded.copyOfRange(X509_PREFIX.size, key.encoded.size))
    }
}
