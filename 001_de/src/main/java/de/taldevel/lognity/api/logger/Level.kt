package de.taldevel.lognity.api.logger

/**
 * Severity of a log entry, from least to most severe; a logger writes entries at or above its level.
 */
public enum class Level {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL,
}
