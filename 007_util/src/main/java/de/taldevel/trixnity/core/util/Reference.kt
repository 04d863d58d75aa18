/*
 * Holds one internal logger shared across this module.
 */
package de.taldevel.trixnity.core.util

import de.taldevel.lognity.api.logger.Logger

/**
 * Internal, so other modules cannot use it.
 */
internal val log = Logger {}
