/*
 * Creates the map-backed implementation without callers naming the internal class.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

fun ComponentStores(stores: Map<ComponentStoreKey, ComponentStore>): ComponentStores =
    ComponentStoresImpl(stores)
