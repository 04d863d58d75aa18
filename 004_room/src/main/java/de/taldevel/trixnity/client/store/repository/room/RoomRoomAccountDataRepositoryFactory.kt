/*
 * Builds a RoomRoomAccountDataRepository from the TrixnityRoomDatabase and Json resolved in the
 * Koin scope passed to invoke.
 */
package de.taldevel.trixnity.client.store.repository.room

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomRoomAccountDataRepositoryFactory : (Scope, ParametersHolder) -> RoomRoomAccountDataRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomRoomAccountDataRepository {
        val database = scope.get<TrixnityRoomDatabase>()
        // Json is resolved only after the database lookup has succeeded.
        val json = scope.get<Json>()
        return RoomRoomAccountDataRepository(database, json)
    }
}
