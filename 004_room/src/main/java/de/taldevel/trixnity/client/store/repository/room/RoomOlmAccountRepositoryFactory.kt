/*
 * Produces a RoomOlmAccountRepository wired to the TrixnityRoomDatabase found in the Koin scope
 * that invokes it.
 */
package de.taldevel.trixnity.client.store.repository.room

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomOlmAccountRepositoryFactory : (Scope, ParametersHolder) -> RoomOlmAccountRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomOlmAccountRepository {
        // This lookup throws if the scope has no database definition.
        val database = scope.get<TrixnityRoomDatabase>()
        return RoomOlmAccountRepository(database)
    }
}
