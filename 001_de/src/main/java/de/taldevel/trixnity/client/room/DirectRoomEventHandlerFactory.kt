/*
 * Builds a DirectRoomEventHandler for Koin, resolving its three constructor arguments from the
 * scope.
 */
package de.taldevel.trixnity.client.room

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DirectRoomEventHandlerFactory : (Scope, ParametersHolder) -> DirectRoomEventHandler {
    /**
     * Ignores the parameters holder; each call creates a new handler.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DirectRoomEventHandler {
        return DirectRoomEventHandler(
            userInfo = scope.get(),
            api = scope.get(),
            globalAccountDataStore = scope.get()
        )
    }
}
