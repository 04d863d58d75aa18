/*
 * Holds a per-level map of ANSI escape sequences used to color log output. Lookups through get
 * fall back to an empty AnsiSequence when a level has no entry, so callers never receive null. The
 * plus operator merges two instances by adding their maps, so entries from the right-hand operand
 * replace matching levels on the left. The companion offers two fixed palettes, light and dark,
 * which are built once when the companion is initialized. optimal picks one of them from
 * Backend.consoleColorScheme at call time.
 */
package de.taldevel.lognity.api.config

import de.taldevel.lognity.api.ansi.AnsiBg
import de.taldevel.lognity.api.ansi.AnsiFg
import de.taldevel.lognity.api.ansi.AnsiMod
import de.taldevel.lognity.api.ansi.AnsiSequence
import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.backend.ConsoleColorScheme
import de.taldevel.lognity.api.logger.Level

/**
 * Contains colors that should be used for the default log level representation, if available.
 */
@JvmInline
public value class LevelColors @PublishedApi internal constructor(public val colors: Map<Level, AnsiSequence>) {

    /**
     * Creates the colors of the log levels from the given pairs.
     */
    public constructor(vararg pairs: Pair<Level, AnsiSequence>) : this(mapOf(*pairs))

    /**
     * Gets the [AnsiSequence] for the given [Level].
     */
    public inline operator fun get(level: Level): AnsiSequence = colors[level] ?: AnsiSequence("")

    /**
     * Adds the data from the supplied colors to this map.
     * If the maps both contain the same key with values, the value in the new map overrides the value of this map.
     */
    public inline operator fun plus(other: LevelColors): LevelColors = LevelColors(colors + other.colors)

    /**
     * Both palettes are assembled through ansiSequence, which emits two SGR escapes in a row: the
     * first sets a modifier and the background, the second a modifier and the foreground. For
     * every level the background part uses AnsiMod.default and AnsiBg.default, so levels differ
     * only in the foreground. INFO keeps AnsiFg.default in both palettes, and only FATAL switches
     * the foreground modifier to AnsiMod.bold. The dark palette swaps the light palette's purple,
     * green, yellow and red for their hi variants. For example, FATAL in dark yields the
     * default-background escape followed by a bold hiRed escape.
     */
    public companion object {
        /**
         * Available colors of the log levels for a light console background.
         */
        public val light: LevelColors =
            LevelColors(
                Level.TRACE to
                    AnsiSequence(
                        ansiSequence(
                            AnsiMod.default,
                            AnsiBg.default,
                            AnsiMod.default,
                            AnsiFg.purple,
                        ),
                    ),
                Level.DEBUG to
                    AnsiSequence(
                        ansiSequence(
                            AnsiMod.default,
                            AnsiBg.default,
                            AnsiMod.default,
                            AnsiFg.green,
                        ),
                    ),
                Level.INFO to
                    AnsiSequence(
                        ansiSequence(
                            AnsiMod.default,
                            AnsiBg.default,
                            AnsiMod.default,
                            AnsiFg.default,
                        ),
                    ),
                Level.WARN to
                    AnsiSequence(
                        ansiSequence(
                            AnsiMod.default,
                            AnsiBg.default,
                            AnsiMod.default,
                            AnsiFg.yellow,
                        ),
                    ),
                Level.ERROR to
                    AnsiSequence(
                        ansiSequence(
                            AnsiMod.default, AnsiBg.default, AnsiMod.default, AnsiFg.red,
                        ),
                    ),
                Level.FATAL to
                    AnsiSequence(
                        ansiSequence(
                            AnsiMod.default,
                            AnsiBg.default,
                            AnsiMod.bold,
                            AnsiFg.red,
                        ),
                    ),
            )

        /**
         * Available colors of the log levels for a dark console background.
         */
        public val dark: LevelColors =
            LevelColors(
                Level.TRACE to
                    AnsiSequence(
                        ansiSequence(
                            AnsiMod.default,
                            AnsiBg.default,
                            AnsiMod.default,
                            AnsiFg.hiPurple,
                        ),
                    ),
                Level.DEBUG to
                    AnsiSequence(
                        ansiSequence(
                            AnsiMod.default,
                            AnsiBg.default,
                            AnsiMod.default,
                            AnsiFg.hiGreen,
                        ),
                    ),
                Level.INFO to
                    AnsiSequence(
                        ansiSequence(
                            AnsiMod.default,
                            AnsiBg.default,
                            AnsiMod.default,
                            AnsiFg.default,
                        ),
                    ),
                Level.WARN to
                    AnsiSequence(
                        ansiSequence(
                            AnsiMod.default,
                            AnsiBg.default,
                            AnsiMod.default,
                            AnsiFg.hiYellow,
                        ),
                    ),
                Level.ERROR to
                    AnsiSequence(
                        ansiSequence(
                            AnsiMod.default,
                            AnsiBg.default,
                            AnsiMod.default,
                            AnsiFg.hiRed,
                        ),
                    ),
                Level.FATAL to
                    AnsiSequence(
                        ansiSequence(
                            AnsiMod.default,
                            AnsiBg.default,
                            AnsiMod.bold,
                            AnsiFg.hiRed,
                        ),
                    ),
            )

        // Background sequence followed by foreground sequence, each with its own modifier.
        private fun ansiSequence(bgMod: AnsiMod, bg: AnsiBg, fgMod: AnsiMod, fg: AnsiFg): String =
            "\u001b[${bgMod.value};${bg.value}m" + "\u001b[${fgMod.value};${fg.value}m"

        /**
         * Returns the [light] or [dark] colors based on the configured
         * [Backend.consoleColorScheme].
         */
        public fun optimal(): LevelColors =
            when (Backend.consoleColorScheme) {
                // The when is used as an expression with no else branch, so it must stay
                // exhaustive over ConsoleColorScheme; a new scheme value will fail to compile here
                // until it gets a branch. DARK maps to the palette with the bright hi foregrounds.
                ConsoleColorScheme.DARK -> dark
                // LIGHT maps to the non-bright palette. The scheme is read on each call, so the
                // choice is not cached in LevelColors.
                ConsoleColorScheme.LIGHT -> light
            }
    }
}
