package de.taldevel.trixnity.crypto.driver.keys

/**
 * A Curve25519 public key as the crypto driver hands it out.
 */
interface Curve25519PublicKey {
    /** The key's 32 bytes in unpadded base64, as the verification messages carry it. */
    val base64: String
}
