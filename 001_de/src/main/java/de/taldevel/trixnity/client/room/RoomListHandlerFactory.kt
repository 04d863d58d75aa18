/*
 * Builds a RoomListHandler from ten dependencies resolved from the Koin scope, so each of them,
 * including roomService and forgetRoomService, must be defined there or creation fails.
 */
package de.taldevel.trixnity.client.room

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomListHandlerFactory : (Scope, ParametersHolder) -> RoomListHandler {
    /**
     * Call parameters are unused; each call creates a new handler.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RoomListHandler =
        RoomListHandler(
            api = scope.get(),
            roomStore = scope.get(),
            roomStateStore = scope.get(),
            globalAccountDataStore = scope.get(),
            serverDataStore = scope.get(),
            forgetRoomService = scope.get(),
            roomService = scope.get(),
            userInfo = scope.get(),
            tm = scope.get(),
            config = scope.get(),
        )
}
