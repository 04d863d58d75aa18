/*
 * Describes the crypto driver's short authentication string contract. A factory makes a Sas that
 * holds our public key, and calling diffieHellman with the other side's key yields an
 * EstablishedSas. That established state derives the comparison bytes and the MACs for a given
 * info string. Sas, EstablishedSas, Mac and SasBytes are AutoCloseable, so whoever obtains one
 * owns closing it.
 */
package de.taldevel.trixnity.crypto.driver.sas

import de.taldevel.trixnity.crypto.driver.keys.Curve25519PublicKey

/**
 * The crypto driver's short authentication string (SAS) types, as their adapters implement them.
 */
fun interface SasFactory {
    operator fun invoke(): Sas
}

interface Sas : AutoCloseable {
    val publicKey: Curve25519PublicKey
    /**
     * Combines both public keys into the shared state that all later bytes and MACs derive from.
     */
    fun diffieHellman(theirPublicKey: Curve25519PublicKey): EstablishedSas
}

interface EstablishedSas : AutoCloseable {
    val ourPublicKey: Curve25519PublicKey
    val theirPublicKey: Curve25519PublicKey
    fun generateBytes(info: String): SasBytes
    fun calculateMac(input: String, info: String): Mac
    fun calculateMacInvalidBase64(input: String, info: String): String
    fun verifyMac(input: String, info: String, tag: Mac)
}

interface Mac : AutoCloseable {
    val base64: String
    val bytes: ByteArray
}

interface SasBytes : AutoCloseable {
    val bytes: ByteArray
    val decimals: Decimals
    val emojiIndices: Emojis

    data class Decimals(val first: Int, val second: Int, val third: Int)

    data class Emojis(
        val first: Int, val second: Int, val third: Int, val fourth: Int,
        val fifth: Int, val sixth: Int, val seventh: Int,
    )
}
