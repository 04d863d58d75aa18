/*
 * Lets a MessageProvider be called with only a logger, supplying MessageScope itself.
 */
package de.taldevel.lognity.api.logger

/**
 * Silences the warning that inlining without lambda parameters gains little.
 */
@Suppress("NOTHING_TO_INLINE")
public inline operator fun MessageProvider.invoke(logger: Logger): Message =
    this(logger, MessageScope)
