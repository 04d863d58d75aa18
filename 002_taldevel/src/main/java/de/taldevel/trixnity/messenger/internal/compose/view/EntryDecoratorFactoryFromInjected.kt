/*
 * Adapts a creator that needs a CloseableComponentFactory into the (Scope, ParametersHolder) shape
 * of a Koin definition: on each invocation it resolves the component factory from the scope and
 * passes it to the creator.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.component.CloseableComponentFactory
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.EntryDecoratorFactory

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class EntryDecoratorFactoryFromInjected(
    private val create: (CloseableComponentFactory) -> EntryDecoratorFactory
) : (Scope, ParametersHolder) -> EntryDecoratorFactory {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EntryDecoratorFactory {
        // Resolved without a qualifier, so an unqualified CloseableComponentFactory must be
        // available in this scope or Koin throws; the parameters holder is not used.
        val component = scope.get<CloseableComponentFactory>()
        return create(component)
    }
}
