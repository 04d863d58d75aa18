/*
 * Wraps the two SGR modifier codes the logger uses: reset to default, and bold.
 */
package de.taldevel.lognity.api.ansi

/**
 * ANSI SGR text modifier code.
 */
@JvmInline
public value class AnsiMod private constructor(public val value: Int) {
    public companion object {
        public val default: AnsiMod = AnsiMod(0)
        public val bold: AnsiMod = AnsiMod(1)
    }
}
