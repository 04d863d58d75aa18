package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedRoomUserRepositoryFactory : Function2<Scope, ParametersHolder, ExposedRoomUserRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedRoomUserRepository {
        // Builds a new repository on every call, with the Json taken from the Koin scope.
        return ExposedRoomUserRepository(scope.get<Json>())
    }
}
