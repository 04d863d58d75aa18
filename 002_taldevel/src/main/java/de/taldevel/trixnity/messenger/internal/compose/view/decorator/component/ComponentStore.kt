/*
 * Looks up a component by its class, creating it on the first request.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi

import kotlin.reflect.KClass

@TrixnityMessengerPrivateApi
interface ComponentStore {
    fun <T : Any> getOrCreate(clazz: KClass<out T>): T
}
