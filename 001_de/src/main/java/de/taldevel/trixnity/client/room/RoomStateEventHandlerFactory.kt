/*
 * Builds a RoomStateEventHandler by resolving api, roomStateStore and tm from the Koin scope by
 * type.
 */
package de.taldevel.trixnity.client.room

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomStateEventHandlerFactory : (Scope, ParametersHolder) -> RoomStateEventHandler {
    /**
     * Ignores the parameters holder and returns a new instance per call.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RoomStateEventHandler {
        return RoomStateEventHandler(
            api = scope.get(),
            roomStateStore = scope.get(),
            tm = scope.get()
        )
    }
}
