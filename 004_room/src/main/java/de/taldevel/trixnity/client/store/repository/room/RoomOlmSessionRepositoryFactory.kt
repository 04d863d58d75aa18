/*
 * Builds a RoomOlmSessionRepository from two scope dependencies, the TrixnityRoomDatabase and the
 * Json instance, each resolved by type.
 */
package de.taldevel.trixnity.client.store.repository.room

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomOlmSessionRepositoryFactory : (Scope, ParametersHolder) -> RoomOlmSessionRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomOlmSessionRepository {
        val database = scope.get<TrixnityRoomDatabase>()
        val json = scope.get<Json>()
        // The database comes first and Json second, matching the constructor's parameter order.
        return RoomOlmSessionRepository(database, json)
    }
}
