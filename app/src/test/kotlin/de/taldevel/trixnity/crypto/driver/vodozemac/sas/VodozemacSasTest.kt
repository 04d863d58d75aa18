/*
 * Checks the SAS adapters against values the test computes on its own with the JDK. The test makes
 * an X25519 key pair, hands its public key to the adapter's diffieHellman, and rebuilds the
 * adapter's public key as a JDK key, so both sides can derive the same secret. From that secret it
 * recomputes the HKDF bytes, the emoji indices, the decimals and the MAC, and compares each with
 * what the established SAS returns.
 */
package de.taldevel.trixnity.crypto.driver.vodozemac.sas

import de.taldevel.trixnity.crypto.driver.vodozemac.keys.VodozemacCurve25519PublicKey
import de.taldevel.trixnity.vodozemac.Curve25519PublicKey
import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

/** The SAS of the adapters against the spec's values worked out here with the JDK, from a key pair of the test's own. */
class VodozemacSasTest {
    /**
     * Computes HMAC-SHA256 of data under key; hkdf uses it for both the extract and the expand
     * step.
     */
    private fun hmac(key: ByteArray, data: ByteArray) = Mac.getInstance("HmacSHA256").run { init(SecretKeySpec(key, "HmacSHA256")); doFinal(data) }

    /** HKDF-SHA256 with no salt, one block: enough for up to 32 bytes. */
    private fun hkdf(secret: ByteArray, info: String, length: Int) =
        hmac(hmac(ByteArray(32), secret), info.encodeToByteArray() + 1.toByte()).copyOf(length)

    @Test
    fun `X25519 secret, HKDF bytes, emojis, decimals and MACs as the spec says, a tampered MAC fails`() {
        val sas = VodozemacSasFactory()
        val theirs = KeyPairGenerator.getInstance("X25519").generateKeyPair()
        // The JDK's X.509 encoding ends in the 32 raw key bytes, and these go to the adapter as
        // unpadded base64.
        val theirKey = Base64.getEncoder().withoutPadding().encodeToString(theirs.public.encoded.takeLast(32).toByteArray())
        val established = sas.diffieHellman(VodozemacCurve25519PublicKey(Curve25519PublicKey.fromBase64(theirKey)))
        // Puts the adapter's raw public key after the first 12 bytes of the JDK encoding, the
        // header before those 32 bytes, so that KeyFactory can read it.
        val ours = KeyFactory.getInstance("X25519").generatePublic(X509EncodedKeySpec(theirs.public.encoded.copyOf(12) +
            Base64.getDecoder().decode(sas.publicKey.base64)))
        // This is the JDK side of the agreement; X25519 gives both sides the same secret, so it
        // must equal the one the adapter derived.
        val secret = KeyAgreement.getInstance("XDH").run { init(theirs.private); doPhase(ours, true); generateSecret() }

        val bytes = established.generateBytes("MATRIX_KEY_VERIFICATION_SAS|info")
        assertContentEquals(hkdf(secret, "MATRIX_KEY_VERIFICATION_SAS|info", 6), bytes.bytes)
        // Six bytes give 48 bits; padStart restores the leading zeros that BigInteger drops, so a
        // first byte of 0x00 would otherwise shorten the string by 8.
        val bits = BigInteger(1, bytes.bytes).toString(2).padStart(48, '0')
        // Seven 6-bit groups taken from the top use 42 of the bits, and each group is an index
        // from 0 to 63.
        assertEquals((0 until 7).map { bits.substring(it * 6, it * 6 + 6).toInt(2) },
            bytes.emojiIndices.run { listOf(first, second, third, fourth, fifth, sixth, seventh) })
        // Three 13-bit groups use 39 bits, and adding 1000 maps 0..8191 onto 1000..9191.
        assertEquals((0 until 3).map { bits.substring(it * 13, it * 13 + 13).toInt(2) + 1000 }, bytes.decimals.run { listOf(first, second, third) })

        val mac = established.calculateMac("ed25519key", "MATRIX_KEY_VERIFICATION_MACinfo")
        val expected = hmac(hkdf(secret, "MATRIX_KEY_VERIFICATION_MACinfo", 32), "ed25519key".encodeToByteArray())
        assertEquals(Base64.getEncoder().withoutPadding().encodeToString(expected), mac.base64)
        established.verifyMac("ed25519key", "MATRIX_KEY_VERIFICATION_MACinfo", mac)
        // Flips the lowest bit of the first byte, so this MAC differs from the right one in
        // exactly one bit.
        val tampered = expected.copyOf().also { it[0] = (it[0].toInt() xor 1).toByte() }
        assertFailsWith<IllegalArgumentException> {
            established.verifyMac("ed25519key", "MATRIX_KEY_VERIFICATION_MACinfo",
                VodozemacMac(de.taldevel.trixnity.vodozemac.sas.Mac.fromBase64(Base64.getEncoder().encodeToString(tampered))))
        }
    }
}
