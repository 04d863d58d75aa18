/*
 * Extends a Koin module so each route's navigation entry is bound twice under the same qualifier,
 * as a typed entry and as a class-tagged wrapper.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.navigation

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.navigation.Route
import org.koin.core.definition.KoinDefinition
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

// Registers the entry under its route type and also exposes it as a type-erased AnyNavigationEntry.
@TrixnityMessengerPrivateApi
inline fun <reified T : Route> Module.navigation(
    noinline definition: Scope.(ParametersHolder) -> NavigationEntry<T>,
): KoinDefinition<AnyNavigationEntry<T>> {
    // Both singles use the qualifier named<T>() but declare different types, so they are distinct
    // bindings.
    single(named<T>(), definition = definition)
    return single(named<T>()) {
        // Wraps the typed single resolved from the same qualifier, so both bindings share one
        // entry instance.
        AnyNavigationEntry(
            T::class,
            get<NavigationEntry<T>>(named<T>())
        )
    }
}
