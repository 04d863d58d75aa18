/*
 * Navigation entry decorator that wraps each entry's content in a ComponentStoreNavEntry built
 * from the shared provider and component factory. When an entry is popped, it passes the popped
 * key to provider.clearKey. The companion builds ComponentStoreContext values and appends them to
 * entry metadata as a list under one typed key, so a single entry can carry several contexts.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import androidx.lifecycle.viewmodel.ViewModelStoreProvider
import androidx.navigation3.runtime.NavEntryDecorator
import androidx.navigation3.runtime.NavMetadataKey
import androidx.navigation3.runtime.get
import androidx.navigation3.runtime.metadata

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.component.CloseableComponentFactory

@TrixnityMessengerPrivateApi
class ComponentStoreNavEntryDecorator<T : Any>(
    private val provider: ViewModelStoreProvider,
    private val factory: CloseableComponentFactory,
) : NavEntryDecorator<T>(
    onPop = {
        provider.clearKey(it)
    },
    decorate = { entry -> ComponentStoreNavEntry(provider, factory, entry).Content() },
) {
    @TrixnityMessengerPrivateApi
    companion object {
        /**
         * Route convenience: the content key is route.toString() and the route is the only
         * parameter.
         */
        fun <T : Any> context(
            key: ComponentStoreKey,
            route: T,
        ): ComponentStoreContext {
            return ComponentStoreContext(key = key, route = route)
        }

        fun context(
            key: ComponentStoreKey,
            contentKey: Any,
            parameters: Set<Any>
        ): ComponentStoreContext {
            return ComponentStoreContext(
                key = key,
                contentKey = contentKey,
                parameters = parameters
            )
        }

        /**
         * Appends rather than replaces. Metadata already holding [a] plus context b yields [a, b],
         * and metadata without the key yields [b].
         */
        operator fun Map<String, Any>.plus(componentStoreContext: ComponentStoreContext): Map<String, Any> {
            val componentStoreContexts =
                (get(ComponentStoreNavEntryDecoratorContextMetadataKey) ?: emptyList<ComponentStoreContext>()) +
                        componentStoreContext
            // In map addition the right-hand entry wins, so the extended list replaces the old one
            // while all other metadata entries stay.
            return this + metadata {
                put(
                    ComponentStoreNavEntryDecoratorContextMetadataKey,
                    componentStoreContexts
                )
            }
        }
    }

    // Typed metadata key under which the list of contexts is stored.
    @TrixnityMessengerPrivateApi
    data object ComponentStoreNavEntryDecoratorContextMetadataKey :
        NavMetadataKey<List<ComponentStoreContext>>
}
