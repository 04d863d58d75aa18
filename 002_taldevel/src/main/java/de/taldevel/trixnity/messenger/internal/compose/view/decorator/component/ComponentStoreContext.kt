/*
 * Data holder pairing a ComponentStoreKey with a content key and a parameter set; equality
 * compares all three.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi

@TrixnityMessengerPrivateApi
data class ComponentStoreContext(
    val key: ComponentStoreKey,
    val contentKey: Any,
    val parameters: Set<Any>,
)
