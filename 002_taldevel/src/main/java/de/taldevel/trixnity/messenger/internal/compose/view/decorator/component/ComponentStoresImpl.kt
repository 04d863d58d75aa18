/*
 * Looks up a component store in a fixed map by key and throws IllegalStateException for unknown
 * keys.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

internal class ComponentStoresImpl(private val stores: Map<ComponentStoreKey, ComponentStore>) : ComponentStores {
    override fun forKey(key: ComponentStoreKey): ComponentStore =
        stores[key] ?: throw IllegalStateException("no store for $key")
}
