/*
 * Each invocation creates a fresh vodozemac Sas and wraps it in VodozemacSas.
 */
package de.taldevel.trixnity.crypto.driver.vodozemac.sas

import de.taldevel.trixnity.crypto.driver.sas.SasFactory
import de.taldevel.trixnity.vodozemac.sas.Sas

object VodozemacSasFactory : SasFactory {
    override fun invoke(): VodozemacSas = VodozemacSas(Sas())
}
