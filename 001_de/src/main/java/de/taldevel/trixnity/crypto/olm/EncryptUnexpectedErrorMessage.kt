/*
 * Function object that returns the log text for an unexpected encryption error; it ignores the
 * logger and scope it is given.
 */
package de.taldevel.trixnity.crypto.olm

class EncryptUnexpectedErrorMessage(private val throwable: Throwable?) : (de.taldevel.lognity.api.logger.Logger, de.taldevel.lognity.api.logger.MessageScope) -> Any {
    override fun invoke(
        logger: de.taldevel.lognity.api.logger.Logger,
        scope: de.taldevel.lognity.api.logger.MessageScope
    ): Any {
        // A null throwable gives the fixed fallback text instead of a stack trace.
        return "unexpected error" + ": " + (throwable?.stackTraceToString() ?: "Stacktrace unavailable")
    }
}
