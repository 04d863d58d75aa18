/*
 * Presents vodozemac SAS output as the driver's SasBytes, copying its decimal triple and seven
 * emoji indices into driver value types on each read.
 */
package de.taldevel.trixnity.crypto.driver.vodozemac.sas

import de.taldevel.trixnity.crypto.driver.sas.SasBytes

@JvmInline
value class VodozemacSasBytes(val inner: de.taldevel.trixnity.vodozemac.sas.SasBytes) : SasBytes {
    override val bytes: ByteArray
        get() = inner.bytes

    override val decimals: SasBytes.Decimals
        get() = inner.decimals.let { SasBytes.Decimals(it.first, it.second, it.third) }

    override val emojiIndices: SasBytes.Emojis
        get() = inner.emojiIndices.let {
            SasBytes.Emojis(
                it.emojiIndex1, it.emojiIndex2, it.emojiIndex3, it.emojiIndex4, it.emojiIndex5, it.emojiIndex6, it.emojiIndex7
            )
        }

    override fun close() {
        inner.close()
    }
}
