/*
 * Builds an ExposedUserPresenceRepository, wiring in Json resolved from the Koin scope.
 */
package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedUserPresenceRepositoryFactory : Function2<Scope, ParametersHolder, ExposedUserPresenceRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedUserPresenceRepository {
        // The constructor takes only Json, so nothing else is looked up.
        return ExposedUserPresenceRepository(scope.get<Json>())
    }
}
