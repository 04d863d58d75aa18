package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi

import kotlin.reflect.KClass

/**
 * This composable function
 *  (a) Finds or creates an appropriate component storage (with the scope [key])
 *  (b) Finds or creates a component of type [clazz] in [stores]
 *  (c) Returns the component (which is usually, but not necessarily, a [ViewModel][androidx.lifecycle.ViewModel]).
 *
 * @param clazz The class of the component to create.
 * @param key A key identifying the storage. Defaults to the most current storage.
 * @param stores Container for storages.
 */
@TrixnityMessengerPrivateApi
@Composable
public fun <T: Any> rememberComponent(
    clazz: KClass<out T>,
    key: ComponentStoreKey = CurrentComponentStoreKey,
    stores: ComponentStores = LocalComponentStores.current,
): T = stores.forKey(key).getOrCreate(clazz)

/**
 * T::class is the static type argument, so asking for an interface type looks up that interface's
 * class, not the runtime class. When no key is given, the store under CurrentComponentStoreKey is
 * used.
 */
@TrixnityMessengerPrivateApi
@Composable
public inline fun <reified T: Any> rememberComponent(
    key: ComponentStoreKey = CurrentComponentStoreKey,
    stores: ComponentStores = LocalComponentStores.current,
): T = rememberComponent(clazz = T::class, key = key, stores = stores)
