package de.taldevel.lognity.api.config

import de.taldevel.lognity.api.appender.Appender
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.sanitization.SanitizationMode

/**
 * The configuration of a logger, as built by [ConfigBuilder]. The logger starts at [initialLevel] and
 * [initialEnableState] and writes to [appenders]; [overrides] adjust single logging calls.
 */
public class Config(
    public val initialLevel: Level = Backend.defaultLevel,
    public val initialEnableState: Boolean = true,
    public val appenders: List<Appender> = emptyList(),
    public val overrides: List<Override> = emptyList(),
    public val sanitizationMode: SanitizationMode = SanitizationMode.OBFUSCATE,
    public val levelColors: LevelColors = LevelColors.optimal(),
)
