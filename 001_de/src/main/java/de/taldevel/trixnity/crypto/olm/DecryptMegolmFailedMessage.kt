/*
 * Function object that returns the log text for a failed megolm decryption; it ignores the logger
 * and scope it is given.
 */
package de.taldevel.trixnity.crypto.olm

class DecryptMegolmFailedMessage(private val throwable: Throwable?) : (de.taldevel.lognity.api.logger.Logger, de.taldevel.lognity.api.logger.MessageScope) -> Any {
    override fun invoke(
        logger: de.taldevel.lognity.api.logger.Logger,
        scope: de.taldevel.lognity.api.logger.MessageScope
    ): Any {
        // A null throwable gives the fixed fallback text instead of a stack trace.
        return "decrypt megolm failed" + ": " + (throwable?.stackTraceToString() ?: "Stacktrace unavailable")
    }
}
