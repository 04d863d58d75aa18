/*
 * Marker interface with no members, used as the key in a ComponentStoreContext.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi

@TrixnityMessengerPrivateApi
interface ComponentStoreKey
