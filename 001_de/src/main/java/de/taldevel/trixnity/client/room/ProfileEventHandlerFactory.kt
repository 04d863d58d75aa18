/*
 * Builds a ProfileEventHandler, imported from the user package, by resolving all five constructor
 * arguments from the Koin scope by type.
 */
package de.taldevel.trixnity.client.room

import de.taldevel.trixnity.client.user.ProfileEventHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ProfileEventHandlerFactory : (Scope, ParametersHolder) -> ProfileEventHandler {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ProfileEventHandler {
        // scope.get() infers each type from the named parameter it fills.
        return ProfileEventHandler(
            api = scope.get(),
            accountStore = scope.get(),
            tm = scope.get(),
            userInfo = scope.get(),
            currentSyncState = scope.get()
        )
    }
}
