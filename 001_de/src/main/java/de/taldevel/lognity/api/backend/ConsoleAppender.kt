/*
 * Prints log entries as lines on standard output. Its formatter fills the appender's pattern, and
 * the timestamp comes from the local clock at the moment the entry is appended.
 */
package de.taldevel.lognity.api.backend

import de.taldevel.lognity.api.ExperimentalLoggingApi
import de.taldevel.lognity.api.appender.Appender
import de.taldevel.lognity.api.appender.Filter
import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker
import kotlinx.datetime.toKotlinLocalDateTime
import java.time.LocalDateTime

/**
 * The backend's console appender: writes each entry, formatted by its [formatter], as a line to standard output.
 */
public class ConsoleAppender(
    override val name: String? = "console",
    override val pattern: String = "{{timestamp}} {{level}} [{{name}}] {{message}}",
    override val formatter: Formatter = Formatter.default,
    override val filter: Filter = Filter.always,
) : Appender {
    override fun append(logger: Logger, level: Level, message: String, marker: Marker?) {
        // The timestamp is taken here, when the entry is appended, not when the log call was made.
        println(formatter(logger, this, level, message, marker, LocalDateTime.now().toKotlinLocalDateTime()))
    }

    @ExperimentalLoggingApi
    override suspend fun appendSuspend(logger: Logger, level: Level, message: String, marker: Marker?) {
        // The suspending variant does no suspending work and writes synchronously, exactly like
        // append.
        append(logger, level, message, marker)
    }

    override fun flush() {
        // println writes through System.out, so flushing that stream is all flush has to do.
        System.out.flush()
    }
}
