/*
 * Adapts a vodozemac SAS object to the driver's Sas: publicKey is rewrapped on every read, and
 * diffieHellman turns the session into a VodozemacEstablishedSas.
 */
package de.taldevel.trixnity.crypto.driver.vodozemac.sas

import de.taldevel.trixnity.crypto.driver.keys.Curve25519PublicKey
import de.taldevel.trixnity.crypto.driver.sas.EstablishedSas
import de.taldevel.trixnity.crypto.driver.sas.Sas
import de.taldevel.trixnity.crypto.driver.vodozemac.keys.VodozemacCurve25519PublicKey

class VodozemacSas(val inner: de.taldevel.trixnity.vodozemac.sas.Sas) : Sas {
    override val publicKey: Curve25519PublicKey get() = VodozemacCurve25519PublicKey(inner.publicKey)

    override fun diffieHellman(theirPublicKey: Curve25519PublicKey): EstablishedSas {
        // Other key types throw IllegalArgumentException, since only this wrapper exposes the
        // inner key that diffieHellman needs.
        require(theirPublicKey is VodozemacCurve25519PublicKey)
        return VodozemacEstablishedSas(inner.diffieHellman(theirPublicKey.inner))
    }

    override fun close() {
        inner.close()
    }
}
