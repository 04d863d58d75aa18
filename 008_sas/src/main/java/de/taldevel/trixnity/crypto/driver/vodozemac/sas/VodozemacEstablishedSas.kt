/*
 * Wraps an established vodozemac SAS session behind the driver's EstablishedSas interface,
 * converting keys, byte output and MACs into the matching Vodozemac wrappers. Each call forwards
 * to inner, so the wrapper holds no state of its own, and close releases the inner object.
 */
package de.taldevel.trixnity.crypto.driver.vodozemac.sas

import de.taldevel.trixnity.crypto.driver.keys.Curve25519PublicKey
import de.taldevel.trixnity.crypto.driver.sas.EstablishedSas
import de.taldevel.trixnity.crypto.driver.sas.Mac
import de.taldevel.trixnity.crypto.driver.sas.SasBytes
import de.taldevel.trixnity.crypto.driver.vodozemac.keys.VodozemacCurve25519PublicKey

@JvmInline
value class VodozemacEstablishedSas(val inner: de.taldevel.trixnity.vodozemac.sas.EstablishedSas) : EstablishedSas {
    override val ourPublicKey: Curve25519PublicKey get() = VodozemacCurve25519PublicKey(inner.ourPublicKey)
    override val theirPublicKey: Curve25519PublicKey get() = VodozemacCurve25519PublicKey(inner.theirPublicKey)

    override fun generateBytes(info: String): SasBytes = VodozemacSasBytes(inner.generateBytes(info))
    override fun calculateMac(input: String, info: String): Mac = VodozemacMac(inner.calculateMac(input, info))
    override fun calculateMacInvalidBase64(input: String, info: String): String = inner.calculateMacInvalidBase64(input, info)
    override fun verifyMac(input: String, info: String, tag: Mac) {
        // Only a VodozemacMac carries the inner tag needed below; any other Mac implementation
        // fails here with IllegalArgumentException.
        require(tag is VodozemacMac)
        inner.verifyMac(input, info, tag.inner)
    }

    override fun close() {
        inner.close()
    }
}
