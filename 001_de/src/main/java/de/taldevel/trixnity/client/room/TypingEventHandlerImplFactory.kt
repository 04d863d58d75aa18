/*
 * Builds a TypingEventHandlerImpl from its single constructor argument, resolved from the Koin
 * scope.
 */
package de.taldevel.trixnity.client.room

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class TypingEventHandlerImplFactory : (Scope, ParametersHolder) -> TypingEventHandlerImpl {
    override fun invoke(scope: Scope, parameters: ParametersHolder): TypingEventHandlerImpl {
        // The type is inferred from the sole constructor parameter.
        return TypingEventHandlerImpl(scope.get())
    }
}
