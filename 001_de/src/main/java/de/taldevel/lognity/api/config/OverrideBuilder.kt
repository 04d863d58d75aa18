package de.taldevel.lognity.api.config

import de.taldevel.lognity.api.logger.Level

import kotlin.PublishedApi

@ConfigDsl
public class OverrideBuilder @PublishedApi internal constructor() {
    /**
     * Defaults to never, so an override built without applyWhen never applies.
     */
    private var condition = OverrideCondition.never

    /**
     * The condition under which this override is applied.
     */
    public fun applyWhen(condition: OverrideCondition) {
        this.condition = condition
    }

    /**
     * When not `null`, overrides the log level triggering the logging call.
     */
    public var level: Level? = null

    /**
     * When not `null`, overrides whether the [condition] of this override is allowed to activate the logging call.
     */
    public var enableState: Boolean? = null

    /**
     * PublishedApi lets inline DSL entry points call this internal build.
     */
    @PublishedApi
    internal fun build(): Override =
        Override(
            condition = condition,
            level = level,
            enableState = enableState,
        )
}
