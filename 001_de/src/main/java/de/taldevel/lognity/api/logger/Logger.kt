package de.taldevel.lognity.api.logger

import de.taldevel.lognity.api.appender.Appender
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.config.Config
import de.taldevel.lognity.api.config.ConfigBuilder
import de.taldevel.lognity.api.context.Context
import de.taldevel.lognity.api.marker.Marker

/**
 * Main abstraction for logging stuff in your code.
 *
 * ## Obtaining a logger
 *
 * To log something you first have to get an instance of a logger. A `Logger` instance is created via the [Logger]
 * function.
 * Every logger instance may carry a [Name] context value which is used to identify the logger.
 *
 * If a new Logger instance is created via [derive] all context values of the parent are inherited (and can be
 * extended or overridden by the given context spec).
 */
public interface Logger {
    /**
     * Initial global configuration for all loggers.
     */
    public companion object {
        /**
         * Default configuration used for all newly created loggers.
         */
        public var defaultConfig: (ConfigBuilder.() -> Unit) by Backend::configSpec
    }

    /**
     * Name of the logger.
     */
    public data class Name(public val name: String) : Context.Element {
        /**
         * The key is the companion object, so every Name shares one key and a context holds at
         * most one Name.
         */
        override val key: Context.Key<*> = Key

        /**
         * Naming the companion Key lets callers write context[Logger.Name] and get back a Name?
         * without a cast.
         */
        public companion object Key : Context.Key<Name>
    }

    /**
     * Name of the coroutine the logger was derived in.
     *
     * This is filled when the logger is derived via [deriveSuspend] inside a named coroutine.
     */
    public data class CoroutineName(public val name: String) : Context.Element {
        /**
         * A key separate from Name lets the logger name and the coroutine name sit in the same
         * context.
         */
        override val key: Context.Key<*> = Key

        public companion object Key : Context.Key<CoroutineName>
    }

    /**
     * Default marker of this logger.
     */
    public data class DefaultMarker(val marker: Marker) : Context.Element {
        /**
         * This key is separate too, so a default marker is stored next to Name and CoroutineName
         * without replacing either.
         */
        override val key: Context.Key<*> = Key

        public companion object Key : Context.Key<DefaultMarker>
    }

    /**
     * The final configuration for this particular logger.
     */
    public val config: Config

    /**
     * This loggers context the values from which will get inherited to all loggers derived from this one.
     */
    public val context: Context

    /**
     * The current level at which logs get produced.
     */
    public var level: Level

    /**
     * Whether this logger is enabled.
     */
    public var isEnabled: Boolean

    // ----------------------------------------------------------------------------
    // level-based methods
    // ----------------------------------------------------------------------------

    /**
     * Produce a log with the given [level].
     */
    public fun log(level: Level, message: MessageProvider)

    /**
     * Produce a log with the given [marker] and [level].
     */
    public fun log(marker: Marker?, level: Level, message: MessageProvider)

    /**
     * See [log].
     */
    public fun trace(message: MessageProvider) {
        // The provider is passed on unevaluated. These defaults add no level or enabled check of
        // their own; that is left to log.
        log(Level.TRACE, message)
    }

    /**
     * See [log].
     */
    public fun debug(message: MessageProvider) {
        log(Level.DEBUG, message)
    }

    /**
     * See [log].
     */
    public fun info(message: MessageProvider) {
        log(Level.INFO, message)
    }

    /**
     * See [log].
     */
    public fun warn(message: MessageProvider) {
        log(Level.WARN, message)
    }

    /**
     * See [log].
     */
    public fun error(message: MessageProvider) {
        log(Level.ERROR, message)
    }

    /**
     * See [log].
     */
    public fun fatal(message: MessageProvider) {
        log(Level.FATAL, message)
    }

    /**
     * See [log].
     */
    public fun trace(marker: Marker?, message: MessageProvider) {
        // A null marker is forwarded as-is to the three-argument log.
        log(marker, Level.TRACE, message)
    }

    /**
     * See [log].
     */
    public fun debug(marker: Marker?, message: MessageProvider) {
        log(marker, Level.DEBUG, message)
    }

    /**
     * See [log].
     */
    public fun info(marker: Marker?, message: MessageProvider) {
        log(marker, Level.INFO, message)
    }

    /**
     * See [log].
     */
    public fun warn(marker: Marker?, message: MessageProvider) {
        log(marker, Level.WARN, message)
    }

    /**
     * See [log].
     */
    public fun error(marker: Marker?, message: MessageProvider) {
        log(marker, Level.ERROR, message)
    }

    /**
     * See [log].
     */
    public fun fatal(marker: Marker?, message: MessageProvider) {
        log(marker, Level.FATAL, message)
    }

    /**
     * Flush every appender of this logger's configuration.
     */
    public fun flush() {
        // Runs over every configured appender whatever level and isEnabled are set to.
        config.appenders.forEach(Appender::flush)
    }
}
