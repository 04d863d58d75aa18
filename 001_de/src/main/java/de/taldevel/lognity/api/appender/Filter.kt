/*
 * Defines a predicate over a log call's logger, level, message and marker that decides whether an
 * entry is printed. The and, or and not operators wrap filters in new lambdas, so a composed
 * filter re-evaluates its parts on each call; the companion supplies the leaf filters.
 */
package de.taldevel.lognity.api.appender

import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker

public fun interface Filter {
    public operator fun invoke(logger: Logger, level: Level, message: String, marker: Marker?): Boolean

    /**
     * Short-circuits: other is not called when this filter returns false.
     */
    public infix fun and(other: Filter): Filter = Filter { logger, level, message, marker ->
        this(logger, level, message, marker) && other(logger, level, message, marker)
    }

    /**
     * Short-circuits: other is not called when this filter returns true.
     */
    public infix fun or(other: Filter): Filter = Filter { logger, level, message, marker ->
        this(logger, level, message, marker) || other(logger, level, message, marker)
    }

    public operator fun not(): Filter = Filter { logger, level, message, marker ->
        !this(logger, level, message, marker)
    }

    public companion object {
        public val always: Filter = Filter { _, _, _, _ -> true }

        /**
         * The varargs are copied into a set once, when the filter is created; with no levels
         * given, the filter rejects every entry.
         */
        public inline fun levels(vararg levels: Level): Filter = object : Filter {
            private val filteredLevels: Set<Level> = levels.toSet()

            override fun invoke(logger: Logger, level: Level, message: String, marker: Marker?): Boolean {
                return level in filteredLevels
            }
        }

        /**
         * Keeps the complement of the given levels: levelsExcept(Level.WARNING) passes every other
         * Level entry, and calling it with no arguments passes all of them.
         */
        public inline fun levelsExcept(vararg levels: Level): Filter = object : Filter {
            private val filteredLevels: Set<Level> = Level.entries.toSet() - levels.toSet()

            override fun invoke(logger: Logger, level: Level, message: String, marker: Marker?): Boolean {
                return level in filteredLevels
            }
        }

        /**
         * A null marker never matches, because the set holds only non-null markers.
         */
        public inline fun markers(vararg markers: Marker): Filter = object : Filter {
            private val filteredMarkers: Set<Marker> = markers.toSet()

            override fun invoke(logger: Logger, level: Level, message: String, marker: Marker?): Boolean {
                return marker in filteredMarkers
            }
        }

        /**
         * Case-sensitive substring test on the message.
         */
        public inline fun containsString(s: String): Filter = object : Filter {
            override fun invoke(logger: Logger, level: Level, message: String, marker: Marker?): Boolean {
                return message.contains(s)
            }
        }
    }
}
