/*
 * Exposes a singleton appender that discards every entry. Its name is fixed as "noop", and it uses
 * Formatter.identity with an empty pattern.
 */
package de.taldevel.lognity.api.appender

import de.taldevel.lognity.api.ExperimentalLoggingApi
import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker

/**
 * Appender that produces no output.
 */
public object NoopAppender : Appender {
    /**
     * The name is returned by a getter, and unlike the interface's String? type it is never null.
     */
    override val name: String
        get() = "noop"

    override val formatter: Formatter = Formatter.identity
    override val pattern: String = ""

    override fun append(logger: Logger, level: Level, message: String, marker: Marker?) {
    }

    @ExperimentalLoggingApi
    override suspend fun appendSuspend(logger: Logger, level: Level, message: String, marker: Marker?) {
    }
}
