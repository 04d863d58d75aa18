package de.taldevel.lognity.api.ansi

/**
 * A raw ANSI escape sequence, written to the console as it is.
 */
@JvmInline
public value class AnsiSequence(public val value: String)
