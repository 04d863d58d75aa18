// Messenger core stand-in: ordering of Koin definitions among each other (declarations only).
package de.taldevel.trixnity.messenger.internal.sort

import org.koin.core.definition.KoinDefinition

/** Where a definition goes among the others of its type. */
interface SortableScope<T>

fun <T> KoinDefinition<out T>.sorted(configure: SortableScope<in T>.() -> Unit): KoinDefinition<out T> = TODO()
