/*
 * A predicate over the logger, level and optional marker that decides whether an override applies
 * to a call.
 */
package de.taldevel.lognity.api.config

import de.taldevel.lognity.api.logger.Level
import de.taldevel.lognity.api.logger.Logger
import de.taldevel.lognity.api.marker.Marker

public fun interface OverrideCondition {
    public operator fun invoke(logger: Logger, level: Level, marker: Marker?): Boolean

    public companion object {
        /**
         * Default condition of OverrideBuilder; matches no call.
         */
        public val never: OverrideCondition = OverrideCondition { _, _, _ -> false }
    }
}
