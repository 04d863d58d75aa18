package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi

/**
 * This key references the currently active component store.
 * By default only one component store is active, however this key can key be used to access other components stores.
 * @see rememberComponent
 */
@TrixnityMessengerPrivateApi
data object CurrentComponentStoreKey : ComponentStoreKey
