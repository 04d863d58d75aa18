/*
 * Registers a route's navigation entry in a Koin module under a qualifier named after the route
 * type, both as its typed entry and wrapped as an AnyNavigationEntry carrying the route class.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.navigation

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.navigation.Route
import org.koin.core.module.Module
import org.koin.core.qualifier.named

/** @see NavigationEntry */
@TrixnityMessengerPrivateApi
public inline fun <reified R : Route> Module.navigationOf(noinline constructor: () -> NavigationEntry<R>) {
    single<NavigationEntry<R>>(named<R>()) { constructor() }
    single<AnyNavigationEntry<Route>>(named<R>()) {
        // Looks up the typed singleton by the same qualifier, so both bindings share one entry
        // instance.
        AnyNavigationEntry(R::class, get<NavigationEntry<R>>(named<R>()))
    }
}

/** @see NavigationEntry */
@TrixnityMessengerPrivateApi
public inline fun <reified R : Route, reified T1 : Any> Module.navigationOf(noinline constructor: (T1) -> NavigationEntry<R>) {
    // Resolves the single constructor argument from Koin by its type.
    single<NavigationEntry<R>>(named<R>()) { constructor(get<T1>()) }
    single<AnyNavigationEntry<Route>>(named<R>()) {
        AnyNavigationEntry(R::class, get<NavigationEntry<R>>(named<R>()))
    }
}
