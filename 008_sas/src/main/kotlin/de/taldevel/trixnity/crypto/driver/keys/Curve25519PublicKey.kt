package de.taldevel.trixnity.crypto.driver.keys

/**
 * A Curve25519 public key as the crypto driver hands it out.
 */
interface Curve25519PublicKey
