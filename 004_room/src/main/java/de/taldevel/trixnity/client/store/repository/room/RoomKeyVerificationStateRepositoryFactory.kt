/*
 * Supplies a RoomKeyVerificationStateRepository built from the scope's TrixnityRoomDatabase and
 * Json, both looked up again on each invoke call.
 */
package de.taldevel.trixnity.client.store.repository.room

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomKeyVerificationStateRepositoryFactory : (Scope, ParametersHolder) -> RoomKeyVerificationStateRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomKeyVerificationStateRepository {
        val database = scope.get<TrixnityRoomDatabase>()
        // Json is resolved after the database, and if either lookup fails, construction stops.
        val json = scope.get<Json>()
        return RoomKeyVerificationStateRepository(database, json)
    }
}
