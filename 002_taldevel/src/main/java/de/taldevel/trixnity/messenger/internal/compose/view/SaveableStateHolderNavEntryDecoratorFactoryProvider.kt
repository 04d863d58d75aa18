/*
 * Singleton function object that builds a new SaveableStateHolderNavEntryDecoratorFactory on each
 * call, so the constructor can be handed over as a no-argument function.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.decorator.saveable.SaveableStateHolderNavEntryDecoratorFactory

internal object SaveableStateHolderNavEntryDecoratorFactoryProvider :
    () -> SaveableStateHolderNavEntryDecoratorFactory {
    override fun invoke(): SaveableStateHolderNavEntryDecoratorFactory = SaveableStateHolderNavEntryDecoratorFactory()
}
