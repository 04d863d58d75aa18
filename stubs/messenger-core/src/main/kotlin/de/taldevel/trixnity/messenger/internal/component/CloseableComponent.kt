// Messenger core stand-in: the components (viewmodels) the views' component store creates and closes.
package de.taldevel.trixnity.messenger.internal.component

import kotlin.reflect.KClass

/** A component that lives until it is closed. */
interface CloseableComponent<T : Any> : AutoCloseable {
    val value: T
}

/** Creates the component of the given type with the store's parameters (routes, keys). */
interface CloseableComponentFactory {
    fun <T : Any> create(clazz: KClass<out T>, parameters: Set<Any>): CloseableComponent<T>
}
