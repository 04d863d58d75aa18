/*
 * Produces a RoomStoreTransactionManager bound to the TrixnityRoomDatabase that the invoking Koin
 * scope resolves.
 */
package de.taldevel.trixnity.client.store.repository.room

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RoomStoreTransactionManagerFactory : (Scope, ParametersHolder) -> RoomStoreTransactionManager {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomStoreTransactionManager {
        val database = scope.get<TrixnityRoomDatabase>()
        // Each invoke call returns a new manager instance.
        return RoomStoreTransactionManager(database)
    }
}
