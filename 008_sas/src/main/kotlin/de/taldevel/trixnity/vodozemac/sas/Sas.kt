// Declarations of the native vodozemac SAS binding as the SAS adapters use it. The native library is
// not part of this project: the members are JNI declarations, and calling them without the library
// loaded fails with UnsatisfiedLinkError.
package de.taldevel.trixnity.vodozemac.sas

import de.taldevel.trixnity.vodozemac.Curve25519PublicKey

class Sas private constructor(private val ptr: Long) : AutoCloseable {
    constructor() : this(create())

    val publicKey: Curve25519PublicKey external get
    external fun diffieHellman(theirPublicKey: Curve25519PublicKey): EstablishedSas
    external override fun close()

    private companion object {
        @JvmStatic
        external fun create(): Long
    }
}

class EstablishedSas private constructor(private val ptr: Long) : AutoCloseable {
    val ourPublicKey: Curve25519PublicKey external get
    val theirPublicKey: Curve25519PublicKey external get
    external fun generateBytes(info: String): SasBytes
    external fun calculateMac(input: String, info: String): Mac
    external fun calculateMacInvalidBase64(input: String, info: String): String
    external fun verifyMac(input: String, info: String, tag: Mac)
    external override fun close()
}

class Mac private constructor(private val ptr: Long) : AutoCloseable {
    val base64: String external get
    val bytes: ByteArray external get
    external override fun close()
}

class SasBytes private constructor(private val ptr: Long) : AutoCloseable {
    val bytes: ByteArray external get
    val decimals: Decimals external get
    val emojiIndices: EmojiIndices external get
    external override fun close()

    class Decimals(val first: Int, val second: Int, val third: Int)

    class EmojiIndices(
        val emojiIndex1: Int, val emojiIndex2: Int, val emojiIndex3: Int, val emojiIndex4: Int,
        val emojiIndex5: Int, val emojiIndex6: Int, val emojiIndex7: Int,
    )
}
