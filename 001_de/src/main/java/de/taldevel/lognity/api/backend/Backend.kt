package de.taldevel.lognity.api.backend

import de.taldevel.lognity.api.config.Config
import de.taldevel.lognity.api.config.ConfigBuilder
import de.taldevel.lognity.api.context.Context
import de.taldevel.lognity.api.context.ContextBuilder
import de.taldevel.lognity.api.format.Formatter
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger

/**
 * The logging backend: creates the loggers and holds the defaults their configuration starts from.
 */
public object Backend {
    public val defaultLevel: Level = Level.INFO

    /**
     * Fills the appender's pattern: {{timestamp}}, {{level}} (in the logger's level colors), {{name}}, {{marker}}
     * and {{message}}. The message goes in last, so placeholders in its text stay as they are.
     */
    public val defaultFormatter: Formatter = Formatter { logger, appender, level, content, marker, timestamp ->
        appender.pattern
            .replace("{{timestamp}}", timestamp.toString())
            .replace("{{level}}", "${logger.config.levelColors[level].value}${level.name}\u001b[0m")
            .replace("{{name}}", logger.context[Logger.Name]?.name ?: "")
            .replace("{{marker}}", marker?.toString() ?: "")
            .replace("{{message}}", content.toString())
    }

    /**
     * Background of the console, read by LevelColors.optimal().
     */
    public var consoleColorScheme: ConsoleColorScheme = ConsoleColorScheme.DARK

    /**
     * The configuration every new logger is built from (Logger.defaultConfig); by default it writes to the console.
     */
    public var configSpec: ConfigBuilder.() -> Unit = { appender(ConsoleAppender()) }

    public fun createLogger(name: String?, contextSpec: ContextBuilder.() -> Unit): Logger {
        val context = Context {
            if (name != null) this += Logger.Name(name)
            contextSpec()
        }
        return BackendLogger(Config(configSpec), context)
    }
}
