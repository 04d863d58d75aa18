/*
 * Adapts a no-argument creator of EntryDecoratorFactory into the (Scope, ParametersHolder)
 * function shape that Koin definitions accept.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.decorator.EntryDecoratorFactory

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class EntryDecoratorFactoryFromCreator(
    private val create: () -> EntryDecoratorFactory
) : (Scope, ParametersHolder) -> EntryDecoratorFactory {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EntryDecoratorFactory {
        // Scope and parameters are ignored, and the creator runs on every invocation, so whether
        // instances are shared depends only on it.
        return create()
    }
}
