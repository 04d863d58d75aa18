/*
 * Adapts the vodozemac binding's Curve25519 key to the driver interface, encoding base64 on each
 * access.
 */
package de.taldevel.trixnity.crypto.driver.vodozemac.keys

import de.taldevel.trixnity.crypto.driver.keys.Curve25519PublicKey

@JvmInline
value class VodozemacCurve25519PublicKey(val inner: de.taldevel.trixnity.vodozemac.Curve25519PublicKey) : Curve25519PublicKey {
    override val base64: String get() = inner.toBase64()
}
