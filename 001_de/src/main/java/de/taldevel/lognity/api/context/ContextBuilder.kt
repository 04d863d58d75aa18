/*
 * Gathers context elements from contexts, maps, iterables or single elements into one map that
 * build then wraps in a DefaultContext; every add path writes into that same map.
 */
package de.taldevel.lognity.api.context

import kotlin.PublishedApi

@ContextDsl
public class ContextBuilder @PublishedApi internal constructor() {
    private val values = HashMap<Context.Key<*>, Context.Element>()

    public fun valuesFrom(context: Context) {
        values.putAll(context.elements)
    }

    public fun values(values: Map<Context.Key<*>, Context.Element>) {
        this.values.putAll(values)
    }

    public operator fun plusAssign(values: Map<Context.Key<*>, Context.Element>) {
        values(values)
    }

    public fun values(values: Iterable<Context.Element>) {
        for (value in values) {
            plusAssign(value)
        }
    }

    public operator fun plusAssign(values: Iterable<Context.Element>) {
        values(values)
    }

    public fun <T : Context.Element> value(value: T) {
        // Each element is stored under its own key, so a later element with that key replaces the
        // earlier one, just as putAll does above.
        values[value.key] = value
    }

    public operator fun <T : Context.Element> plusAssign(value: T) {
        value(value)
    }

    @PublishedApi
    internal fun build(): Context = DefaultContext(values)
}
