package de.taldevel.lognity.api.sanitization

/**
 * How a logger's configuration treats sensitive values in messages.
 */
public enum class SanitizationMode {
    OBFUSCATE,
}
