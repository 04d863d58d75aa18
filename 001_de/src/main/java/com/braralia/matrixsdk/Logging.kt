package com.braralia.matrixsdk

import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.trixnity.core.util.log

/**
 * Switches the log output of the Matrix client library: everything from DEBUG up when verbose, else errors only.
 */
object Logging {
    private val defaultConfig = Logger.defaultConfig

    fun enable(verbose: Boolean) {
        val level = if (verbose) Level.DEBUG else Level.ERROR
        Logger.defaultConfig = {
            defaultConfig()
            this.level = level
        }
        // The default only reaches loggers created later; the library's module logger may already exist.
        log.level = level
    }
}
