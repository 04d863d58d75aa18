/*
 * Builds a LevelColors through a DSL: the builder is seeded with the optimal palette, spec calls
 * then overwrite single levels or merge whole maps, and build wraps the result.
 */
package de.taldevel.lognity.api.config

import de.taldevel.lognity.api.ansi.AnsiSequence
import de.taldevel.lognity.api.logger.Level

@ConfigDsl
public class LevelColorsBuilder @PublishedApi internal constructor() {

    private val colors: HashMap<Level, AnsiSequence> = HashMap()

    /**
     * Seeding here means any level the spec never touches keeps the optimal color chosen when the
     * builder is created.
     */
    init {
        setFrom(LevelColors.optimal())
    }

    /**
     * putAll replaces only the levels present in the argument, and later calls win over earlier
     * ones.
     */
    public fun setFrom(colors: LevelColors) {
        this.colors.putAll(colors.colors)
    }

    public fun setFrom(colors: Map<Level, AnsiSequence>) {
        this.colors.putAll(colors)
    }

    public fun color(level: Level, color: AnsiSequence) {
        this.colors[level] = color
    }

    public inline fun trace(color: AnsiSequence) {
        color(Level.TRACE, color)
    }

    public inline fun debug(color: AnsiSequence) {
        color(Level.DEBUG, color)
    }

    public inline fun info(color: AnsiSequence) {
        color(Level.INFO, color)
    }

    public inline fun warn(color: AnsiSequence) {
        color(Level.WARN, color)
    }

    public inline fun error(color: AnsiSequence) {
        color(Level.ERROR, color)
    }

    public inline fun fatal(color: AnsiSequence) {
        color(Level.FATAL, color)
    }

    @PublishedApi
    internal fun build(): LevelColors = LevelColors(colors)
}

/**
 * Shares the class name, so a call reads like a constructor that takes a configuration block.
 */
public inline fun LevelColors(spec: LevelColorsBuilder.() -> Unit): LevelColors {
    return LevelColorsBuilder().apply(spec).build()
}
