package de.taldevel.lognity.api.backend

import de.taldevel.lognity.api.config.Config
import de.taldevel.lognity.api.context.Context
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.logger.MessageProvider
import de.taldevel.lognity.api.logger.invoke
import de.taldevel.lognity.api.marker.Marker

/**
 * The logger the backend creates. A call is written when the logger is enabled and the call's level reaches the
 * logger's level, both as changed by the overrides whose condition matches the call; each appender whose filter
 * accepts the entry then gets it.
 */
internal class BackendLogger(override val config: Config, override val context: Context) : Logger {
    override var level: Level = config.initialLevel
    override var isEnabled: Boolean = config.initialEnableState

    override fun log(level: Level, message: MessageProvider) {
        log(context[Logger.DefaultMarker]?.marker, level, message)
    }

    override fun log(marker: Marker?, level: Level, message: MessageProvider) {
        var threshold = this.level
        var enabled = isEnabled
        for (override in config.overrides) {
            if (!override.condition(this, level, marker)) continue
            override.level?.let { threshold = it }
            override.enableState?.let { enabled = it }
        }
        if (!enabled || level < threshold) return
        val text = message(this).toString()
        for (appender in config.appenders) {
            if (appender.filter(this, level, text, marker)) appender.append(this, level, text, marker)
        }
    }
}
