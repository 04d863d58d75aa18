/*
 * Builds a RoomUpgradeHandler by resolving api, roomStore, roomStateStore and config from the Koin
 * scope.
 */
package de.taldevel.trixnity.client.room

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomUpgradeHandlerFactory : (Scope, ParametersHolder) -> RoomUpgradeHandler {
    /**
     * Each resolved value is matched to its constructor parameter by name and type.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RoomUpgradeHandler =
        RoomUpgradeHandler(
            api = scope.get(),
            roomStore = scope.get(),
            roomStateStore = scope.get(),
            config = scope.get(),
        )
}
