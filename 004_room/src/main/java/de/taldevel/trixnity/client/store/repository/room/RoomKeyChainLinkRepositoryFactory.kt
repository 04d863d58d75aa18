/*
 * Creates a RoomKeyChainLinkRepository over the TrixnityRoomDatabase that the calling Koin scope
 * provides, with no Json needed.
 */
package de.taldevel.trixnity.client.store.repository.room

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing this function type lets an instance act as a Koin definition.
 */
internal class RoomKeyChainLinkRepositoryFactory : (Scope, ParametersHolder) -> RoomKeyChainLinkRepository {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): RoomKeyChainLinkRepository {
        val database = scope.get<TrixnityRoomDatabase>()
        return RoomKeyChainLinkRepository(database)
    }
}
