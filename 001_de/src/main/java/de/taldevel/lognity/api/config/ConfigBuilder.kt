package de.taldevel.lognity.api.config

import de.taldevel.lognity.api.ansi.AnsiSequence
import de.taldevel.lognity.api.appender.Appender
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.sanitization.SanitizationMode
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract

@ConfigDsl
public class ConfigBuilder @PublishedApi internal constructor() {
    public var level: Level = Backend.defaultLevel
    public var isEnabled: Boolean = true
    public var sanitizationMode: SanitizationMode = SanitizationMode.OBFUSCATE
    private val appenders: MutableList<Appender> = mutableListOf()
    private val overrides: MutableList<Override> = mutableListOf()
    @PublishedApi
    internal var levelColors: LevelColors = LevelColors.optimal()

    /**
     * Copies level, enabled state and sanitization from config. It appends config's appenders and
     * overrides to the ones already added, without the checks that appender and override apply.
     * Level colors are not copied. Returns this so calls can be chained.
     */
    public fun setFrom(config: Config): ConfigBuilder {
        level = config.initialLevel
        isEnabled = config.initialEnableState
        appenders.addAll(config.appenders)
        overrides.addAll(config.overrides)
        sanitizationMode = config.sanitizationMode
        return this
    }

    public fun levelColors(colors: LevelColors) {
        // Merged through LevelColors' plus operator with the current value, so the optimal
        // defaults are a starting point rather than being discarded.
        levelColors = levelColors + colors
    }

    @OptIn(ExperimentalContracts::class)
    public inline fun levelColors(spec: LevelColorsBuilder.() -> Unit) {
        // Tells the compiler that spec runs exactly once, so the caller's lambda may assign
        // captured vals.
        contract {
            callsInPlace(spec, InvocationKind.EXACTLY_ONCE)
        }
        val builder = LevelColorsBuilder()
        spec(builder)
        levelColors = levelColors + builder.build()
    }

    public fun appender(appender: Appender) {
        // Adding an equal appender again does nothing. A different appender whose non-null name is
        // taken throws IllegalArgumentException. Unnamed appenders never clash by name.
        if (appender in appenders) return
        val name = appender.name
        if (name != null) require(appenders.none { it.name == name }) { "Appender with name '$name' is already present" }
        appenders.add(appender)
    }

    public fun override(override: Override) {
        // Overrides equal to one already added are dropped, and first-insertion order is kept.
        if (override in overrides) return
        overrides.add(override)
    }

    @OptIn(ExperimentalContracts::class)
    public inline fun override(spec: OverrideBuilder.() -> Unit) {
        contract {
            callsInPlace(spec, InvocationKind.EXACTLY_ONCE)
        }
        val builder = OverrideBuilder()
        spec(builder)
        override(builder.build())
    }

    /**
     * PublishedApi lets the public inline Config function call this, while it stays internal for
     * other callers.
     */
    @PublishedApi
    internal fun build(): Config {
        return Config(
            initialLevel = level,
            initialEnableState = isEnabled,
            appenders = appenders,
            overrides = overrides,
            sanitizationMode = sanitizationMode,
            levelColors = levelColors,
        )
    }

}
