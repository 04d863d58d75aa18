/*
 * Builds a ComponentStoreContext from a route.
 */
@file:JvmName("ComponentStoreContextKt")

package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi

/**
 * The route's toString becomes the content key and the route is the only parameter, so routes with
 * equal toString output share a content key.
 */
@TrixnityMessengerPrivateApi
fun <T : Any> ComponentStoreContext(key: ComponentStoreKey, route: T): ComponentStoreContext =
    ComponentStoreContext(key, route.toString(), setOf(route))
