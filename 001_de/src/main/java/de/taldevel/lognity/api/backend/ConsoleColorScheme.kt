package de.taldevel.lognity.api.backend

/**
 * Background of the console the logs are written to; picks the matching level colors.
 */
public enum class ConsoleColorScheme {
    DARK,
    LIGHT,
}
