/*
 * Narrows EntryDecoratorFactory so create returns the component-store decorator type, letting
 * callers use it without a cast.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.EntryDecoratorFactory

@TrixnityMessengerPrivateApi
interface ComponentStoreNavEntryDecoratorFactory : EntryDecoratorFactory {
    @Composable
    override fun <T : Any> create(): ComponentStoreNavEntryDecorator<T>
}
