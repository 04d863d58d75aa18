package de.taldevel.lognity.api.config

import de.taldevel.lognity.api.logger.Level

/**
 * Overrides base behavior of a logging call and its config.
 */
public data class Override(
    /**
     * The condition under which this override is applied.
     */
    val condition: OverrideCondition,
    /**
     * When not `null`, overrides the log level triggering the logging call.
     */
    val level: Level?,
    /**
     * When not `null`, overrides whether the [condition] of this override is allowed to activate the logging call.
     */
    val enableState: Boolean?,
)
