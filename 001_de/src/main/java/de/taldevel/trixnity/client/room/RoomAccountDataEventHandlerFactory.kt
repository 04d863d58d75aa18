/*
 * Builds a RoomAccountDataEventHandler by resolving its api, roomAccountDataStore and tm arguments
 * from the Koin scope.
 */
package de.taldevel.trixnity.client.room

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomAccountDataEventHandlerFactory : (Scope, ParametersHolder) -> RoomAccountDataEventHandler {
    /**
     * A missing definition makes scope.get() throw here.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RoomAccountDataEventHandler {
        return RoomAccountDataEventHandler(
            api = scope.get(),
            roomAccountDataStore = scope.get(),
            tm = scope.get()
        )
    }
}
