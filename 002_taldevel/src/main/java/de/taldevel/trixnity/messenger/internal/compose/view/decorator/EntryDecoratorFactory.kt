package de.taldevel.trixnity.messenger.internal.compose.view.decorator

import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.NavEntryDecorator

import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi

/**
 * Implementations produce a Navigation 3 entry decorator for any route type.
 */
@TrixnityMessengerPrivateApi
interface EntryDecoratorFactory {
    /**
     * Composable, so it must be called during composition.
     */
    @Composable
    fun <T : Any> create(): NavEntryDecorator<T>
}
