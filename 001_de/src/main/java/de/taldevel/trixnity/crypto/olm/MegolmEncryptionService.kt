/*
 * Defines the file-private logger, named after the megolm encryption service.
 */
package de.taldevel.trixnity.crypto.olm

import de.taldevel.lognity.api.logger.Logger

private val log: Logger = de.taldevel.lognity.api.logger.Logger("de.taldevel.trixnity.crypto.olm.MegolmEncryptionService")
