/*
 * Exposes a vodozemac MAC as the driver's Mac, reading base64 and bytes from inner on each access.
 */
package de.taldevel.trixnity.crypto.driver.vodozemac.sas

import de.taldevel.trixnity.crypto.driver.sas.Mac

@JvmInline
value class VodozemacMac(val inner: de.taldevel.trixnity.vodozemac.sas.Mac) : Mac {
    override val base64: String get() = inner.base64
    override val bytes: ByteArray get() = inner.bytes
    override fun close() {
        inner.close()
    }
}
