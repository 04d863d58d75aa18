/*
 * Builds a navigation entry decorator that gives entries their component stores. It pairs a
 * ViewModel store provider, made from the given factory, with that factory.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.rememberViewModelStoreProvider

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.component.CloseableComponentFactory

@TrixnityMessengerPrivateApi
@Composable
public fun <T : Any> rememberComponentStoreNavEntryDecorator(
    closeableComponentFactory: CloseableComponentFactory,
): ComponentStoreNavEntryDecorator<T> {
    val viewModelStoreProvider =
        rememberViewModelStoreProvider(closeableComponentFactory, null)
    // Keyed on the provider and the factory, so a change to either yields a new decorator.
    // Otherwise the same instance survives recomposition.
    return remember(viewModelStoreProvider, closeableComponentFactory) {
        ComponentStoreNavEntryDecorator<T>(
            provider = viewModelStoreProvider,
            factory = closeableComponentFactory,
        )
    }
}
