/*
 * Creates a RoomMediaCacheMappingRepository backed only by the TrixnityRoomDatabase taken from the
 * Koin scope.
 */
package de.taldevel.trixnity.client.store.repository.room

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomMediaCacheMappingRepositoryFactory : (Scope, ParametersHolder) -> RoomMediaCacheMappingRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomMediaCacheMappingRepository {
        val database = scope.get<TrixnityRoomDatabase>()
        // Each invoke call returns a new repository object.
        return RoomMediaCacheMappingRepository(database)
    }
}
