/*
 * Builds an UnencryptedRoomEventEncryptionService whose only dependency, roomStore, is resolved
 * from the Koin scope.
 */
package de.taldevel.trixnity.client.room

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UnencryptedRoomEventEncryptionServiceFactory : (Scope, ParametersHolder) -> UnencryptedRoomEventEncryptionService {
    /**
     * The parameters holder goes unused; a missing roomStore definition makes get() throw.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UnencryptedRoomEventEncryptionService {
        return UnencryptedRoomEventEncryptionService(
            roomStore = scope.get()
        )
    }
}
