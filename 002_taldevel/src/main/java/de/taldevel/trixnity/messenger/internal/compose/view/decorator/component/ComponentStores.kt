package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi

/**
 * Resolves component stores by key. Lookup never returns null, so every key used must be
 * registered.
 */
@TrixnityMessengerPrivateApi
interface ComponentStores {
    /**
     * Get store for given key or throw [IllegalStateException].
     */
    fun forKey(key: ComponentStoreKey): ComponentStore
}
