/*
 * Builds a RoomOlmForgetFallbackKeyAfterRepository on the TrixnityRoomDatabase resolved from the
 * Koin scope.
 */
package de.taldevel.trixnity.client.store.repository.room

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing the function type lets Koin call this object like a definition lambda.
 */
internal class RoomOlmForgetFallbackKeyAfterRepositoryFactory : (Scope, ParametersHolder) -> RoomOlmForgetFallbackKeyAfterRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomOlmForgetFallbackKeyAfterRepository {
        val database = scope.get<TrixnityRoomDatabase>()
        return RoomOlmForgetFallbackKeyAfterRepository(database)
    }
}
