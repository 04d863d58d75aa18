/*
 * Builds a RoomAccountRepository from the TrixnityRoomDatabase and Json that are resolved in the
 * Koin scope it is invoked with.
 */
package de.taldevel.trixnity.client.store.repository.room

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomAccountRepositoryFactory : (Scope, ParametersHolder) -> RoomAccountRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomAccountRepository {
        // This lookup throws a Koin error if the scope has no database definition.
        val database = scope.get<TrixnityRoomDatabase>()
        val json = scope.get<Json>()
        return RoomAccountRepository(database, json)
    }
}
