/*
 * Koin definition function that builds a ClientView around the NavigationView it resolves from the
 * calling scope.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.compose.view.ClientView
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ClientViewFactory : (Scope, ParametersHolder) -> ClientView {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ClientView {
        // Incoming parameters are ignored; NavigationView is resolved with none.
        return ClientView(scope.get<NavigationView>( parameters = null ))
    }
}
