/*
 * Turns one log event (logger, appender, level, content, marker and timestamp) into the string
 * that gets written.
 */
package de.taldevel.lognity.api.format

import de.taldevel.lognity.api.appender.Appender
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker

import kotlinx.datetime.LocalDateTime

public fun interface Formatter {
    public operator fun invoke(
        logger: Logger, appender: Appender, level: Level, content: Any, marker: Marker?,
        timestamp: LocalDateTime
    ): String

    public companion object {
        /**
         * Output depends only on content; every other event detail is ignored.
         */
        public val identity: Formatter = Formatter { _, _, _, content, _, _ -> content.toString() }

        /**
         * Backend is read on every access, because this is a getter and not a stored value.
         */
        public inline val default: Formatter get() = Backend.defaultFormatter
    }
}
