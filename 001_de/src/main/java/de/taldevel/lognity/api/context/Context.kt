package de.taldevel.lognity.api.context

/**
 * A key-value pair container for typical information that correlates with log events such as users, sessions, threads, etc.
 *
 * The following example shows how to create a [Context] that contains the user ID and the calles mail address:
 *
 * ```kotlin
 * // create context information
 * data class User(val id: String, val mail: String, override val key: Context.Key<User> = Key) : Context.Element {
 *   companion object Key : Context.Key<User>
 * }
 * ```
 *
 * This information can now be accessed by [appenders][de.taldevel.lognity.api.appender.Appender].
 */
public sealed interface Context {
    public val elements: Map<Key<*>, Element>

    /**
     * Returns null when no element is stored under key.
     */
    public operator fun <T : Element> get(key: Key<T>): T?

    public operator fun plus(other: Context): Context

    public interface Element {
        public val key: Key<*>
    }

    /**
     * A companion object per element type gives one shared key, as in the example.
     */
    public interface Key<T : Element>
}
