/*
 * Creates a RoomOutdatedKeysRepository from the TrixnityRoomDatabase and Json resolved by type
 * from the invoking Koin scope.
 */
package de.taldevel.trixnity.client.store.repository.room

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomOutdatedKeysRepositoryFactory : (Scope, ParametersHolder) -> RoomOutdatedKeysRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomOutdatedKeysRepository {
        val database = scope.get<TrixnityRoomDatabase>()
        val json = scope.get<Json>()
        // A new repository is built on every invoke call.
        return RoomOutdatedKeysRepository(database, json)
    }
}
