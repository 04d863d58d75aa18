package de.taldevel.lognity.api.logger

import de.taldevel.lognity.api.backend.Backend
import de.taldevel.lognity.api.context.ContextBuilder

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.currentCoroutineContext

/**
 * Create a new logger based on this logger, inheriting its name and context values and adding the name of the
 * current coroutine, if any.
 *
 * @param contextSpec A function that may be used to adjust the created loggers context.
 */
public suspend inline fun Logger.deriveSuspend(crossinline contextSpec: ContextBuilder.() -> Unit = {}): Logger {
    val name = this.context[Logger.Name]?.name
    // Read here because currentCoroutineContext suspends and the builder block does not. It is
    // null outside a named coroutine, and then nothing is added.
    val coroutineName = currentCoroutineContext()[CoroutineName]?.name
    return Backend.createLogger(name) {
        // Order matters: the current coroutine name replaces an inherited one, and contextSpec
        // runs last so it can override both.
        valuesFrom(this@deriveSuspend.context)
        coroutineName?.let {
            this += Logger.CoroutineName(it)
        }
        contextSpec()
    }
}
