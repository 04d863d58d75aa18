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
 *
 * fun getUser() {
 *   ...
 *   de.taldevel.lognity.api.context.Context {
 *     this += User(id = user.id, mail = user.email)
 *   }
 * }
 * ```
 *
 * This information can now be accessed by [appenders][de.taldevel.lognity.api.appender.Appender].
 */
public inline fun Context(spec: ContextBuilder.() -> Unit): Context = ContextBuilder().apply(spec).build()
