package com.braralia.matrixsdk

import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger

/**
 * Switches the log output of the Matrix client library: everything from DEBUG up when verbose, else errors only.
 */
object Logging {
    private val defaultConfig = Logger.defaultConfig

    fun enable(verbose: Boolean) {
        Logger.defaultConfig = {
            defaultConfig()
            level = if (verbose) Level.DEBUG else Level.ERROR
        }
    }
}
