/*
 * Map-backed Context produced by ContextBuilder.
 */
package de.taldevel.lognity.api.context

internal data class DefaultContext(override val elements: Map<Context.Key<*>, Context.Element>) : Context {
    @Suppress("UNCHECKED_CAST")
    override fun <T : Context.Element> get(key: Context.Key<T>): T? = elements[key] as? T

    override fun plus(other: Context): Context =
        HashMap<Context.Key<*>, Context.Element>().also { map ->
            map.putAll(elements)
            // Added after this context's entries, so other wins on any shared key, and a new map
            // is built rather than either input being changed.
            map.putAll(other.elements)
        }.let(::DefaultContext)
}
