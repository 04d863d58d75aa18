package de.taldevel.lognity.api.appender

import de.taldevel.lognity.api.ExperimentalLoggingApi
import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker

/**
 * Appenders are used to write the log output to a target. It provides methods to consume the log output by [append]
 * and [appendSuspend] respectively, optionally implements a [flush] and/or [flushSuspend] function and optionally
 * defines a [name], that can be used to reference appenders in the logging configuration.
 */
public interface Appender {
    /**
     * The name by which the appender is identified. This value is optional.
     */
    public val name: String?

    /**
     * The formatter that formats the log entry before it is appended.
     */
    public val formatter: Formatter

    /**
     * Layout string for each entry. Unlike filter, flush and flushSuspend, it has no default, so
     * every implementation must supply one. FakeAppender defaults it to "{{message}}" and
     * NoopAppender to an empty string. Formatting and writing are left to the implementation:
     * nothing in this interface applies the pattern itself.
     */
    public val pattern: String

    /**
     * This filter specifies if the log entry is printed. Returning `true` from this function prints the log entry,
     * while returning `false` ignores the log entry. Filters can be combined in the form of:
     * ```
     *   // appends the log only if the level is one of "WARNING" and "ERROR" and the log message contains
     *   // the string "Failed"
     *       override val filter = Filter.levels(Level.WARNING, Level.ERROR) and Filter.containsString("Failed")
     * ```
     */
    public val filter: Filter
        get() = Filter.always

    /**
     * This function appends the log entry to the appender's target.
     */
    public fun append(logger: Logger, level: Level, message: String, marker: Marker?)

    /**
     * This function suspend-ly appends the log entry to the appender's target.
     */
    @ExperimentalLoggingApi
    public suspend fun appendSuspend(logger: Logger, level: Level, message: String, marker: Marker?)

    /**
     * This function may flush the buffer that is used to append log output.
     */
    public fun flush() {}

    /**
     * This function may suspend-ly flush the buffer that is used to append log output.
     */
    @ExperimentalLoggingApi
    public suspend fun flushSuspend() {}
}
