/*
 * Implements the factory by delegating create to rememberComponentStoreNavEntryDecorator with the
 * injected CloseableComponentFactory.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.component

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.internal.component.CloseableComponentFactory

internal class ComponentStoreNavEntryDecoratorFactoryImpl(
    private val closeableComponentFactory: CloseableComponentFactory,
) : ComponentStoreNavEntryDecoratorFactory {

    /**
     * Must run during composition, just like the helper function it calls.
     */
    @Composable
    override fun <T : Any> create(): ComponentStoreNavEntryDecorator<T> {
        return rememberComponentStoreNavEntryDecorator(
            closeableComponentFactory = closeableComponentFactory,
        )
    }
}
