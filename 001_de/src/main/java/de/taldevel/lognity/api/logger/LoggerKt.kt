package de.taldevel.lognity.api.logger

import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.context.ContextBuilder

/**
 * Creates a new [Logger] instance that can be used to produce log events.
 *
 * @param contextSpec A function that may be used to adjust the created loggers context.
 */
public fun Logger(name: String? = null, contextSpec: ContextBuilder.() -> Unit = {}): Logger =
    Backend.createLogger(name, contextSpec)

/**
 * Create a new logger based on this logger, inheriting its name and context values.
 *
 * @param contextSpec A function that may be used to adjust the created loggers context.
 */
public inline fun Logger.derive(crossinline contextSpec: ContextBuilder.() -> Unit): Logger =
    Backend.createLogger(this.context[Logger.Name]?.name) {
        // Inherited values go in first so that contextSpec, running after them, can extend or
        // override them.
        valuesFrom(this@derive.context)
        contextSpec()
    }
