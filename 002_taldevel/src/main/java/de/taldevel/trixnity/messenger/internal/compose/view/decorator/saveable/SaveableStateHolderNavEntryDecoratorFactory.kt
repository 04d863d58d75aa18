/*
 * Declares the contract for creating a Navigation 3 saveable-state entry decorator, narrowing the
 * generic entry decorator factory's return type to that decorator.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.saveable

import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.SaveableStateHolderNavEntryDecorator
import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.EntryDecoratorFactory

@TrixnityMessengerPrivateApi
public interface SaveableStateHolderNavEntryDecoratorFactory : EntryDecoratorFactory {
    /**
     * Must be called from composition, because implementations may remember the decorator for the
     * given type T across recompositions.
     */
    @Composable
    override fun <T : Any> create(): SaveableStateHolderNavEntryDecorator<T>
}
