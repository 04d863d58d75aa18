package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedRoomStateRepositoryFactory : Function2<Scope, ParametersHolder, ExposedRoomStateRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedRoomStateRepository {
        // Any Koin parameters passed in are ignored, and only the scope's Json is used.
        return ExposedRoomStateRepository(scope.get<Json>())
    }
}
