/*
 * Builds the decorator with Navigation 3's remember helper, so the same instance survives
 * recomposition inside the calling composable.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.decorator.saveable

import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.SaveableStateHolderNavEntryDecorator
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator

internal class SaveableStateHolderNavEntryDecoratorFactoryImpl :
    SaveableStateHolderNavEntryDecoratorFactory {
    @Composable
    override fun <T : Any> create(): SaveableStateHolderNavEntryDecorator<T> {
        // Entries wrapped by this decorator get their own saveable state scope, so
        // rememberSaveable values persist while an entry stays on the back stack.
        val decorator = rememberSaveableStateHolderNavEntryDecorator<T>()
        return decorator
    }
}
