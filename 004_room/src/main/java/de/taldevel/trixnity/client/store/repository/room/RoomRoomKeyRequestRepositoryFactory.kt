/*
 * Creates a RoomRoomKeyRequestRepository backed by the scope's TrixnityRoomDatabase, with the
 * scope's Json passed as the second argument.
 */
package de.taldevel.trixnity.client.store.repository.room

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * This function type matches the shape of a Koin definition.
 */
internal class RoomRoomKeyRequestRepositoryFactory : (Scope, ParametersHolder) -> RoomRoomKeyRequestRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomRoomKeyRequestRepository {
        val database = scope.get<TrixnityRoomDatabase>()
        val json = scope.get<Json>()
        return RoomRoomKeyRequestRepository(database, json)
    }
}
