package de.taldevel.lognity.api.logger

import de.taldevel.lognity.api.config.Config
import de.taldevel.lognity.api.context.Context
import de.taldevel.lognity.api.context.EmptyContext
import de.taldevel.lognity.api.marker.Marker

/**
 * No-Op implementation of a logger.
 *
 * This implementation does nothing, every log call is w/o functionality.
 * You might want to use this logger as default replacement if you need some logger.
 */
public object NoopLogger : Logger {
    override val config: Config = Config()

    /**
     * With EmptyContext, a logger derived from this one starts with no Name.
     */
    override val context: Context = EmptyContext

    public override var level: Level = Level.INFO

    /**
     * Setting this to true, or changing level, still produces no output, since both log overrides
     * ignore every argument.
     */
    public override var isEnabled: Boolean = false

    /**
     * The message provider is never invoked, so no message is ever built.
     */
    override fun log(level: Level, message: MessageProvider) {
        // explicit NO-OP
    }

    override fun log(marker: Marker?, level: Level, message: MessageProvider) {
        // explicit NO-OP
    }
}
