/*
 * Exposes construction of ComponentStoreNavEntryDecoratorFactory as a singleton function object
 * that takes a CloseableComponentFactory, so it can be passed wherever such a function value is
 * needed.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.component.CloseableComponentFactory
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.ComponentStoreNavEntryDecoratorFactory

internal object ComponentStoreNavEntryDecoratorFactoryProvider :
    (CloseableComponentFactory) -> ComponentStoreNavEntryDecoratorFactory {
    /**
     * Each call builds a new decorator factory around the given component factory.
     */
    override fun invoke(factory: CloseableComponentFactory): ComponentStoreNavEntryDecoratorFactory =
        ComponentStoreNavEntryDecoratorFactory(factory)
}
