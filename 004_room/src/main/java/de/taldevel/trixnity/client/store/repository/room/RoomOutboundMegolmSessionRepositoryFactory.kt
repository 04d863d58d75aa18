/*
 * Constructs a RoomOutboundMegolmSessionRepository from the TrixnityRoomDatabase and Json that the
 * Koin scope resolves on each invocation.
 */
package de.taldevel.trixnity.client.store.repository.room

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomOutboundMegolmSessionRepositoryFactory : (Scope, ParametersHolder) -> RoomOutboundMegolmSessionRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomOutboundMegolmSessionRepository {
        val database = scope.get<TrixnityRoomDatabase>()
        // Both lookups must succeed before the repository is built, so a missing Json definition
        // throws here.
        val json = scope.get<Json>()
        return RoomOutboundMegolmSessionRepository(database, json)
    }
}
