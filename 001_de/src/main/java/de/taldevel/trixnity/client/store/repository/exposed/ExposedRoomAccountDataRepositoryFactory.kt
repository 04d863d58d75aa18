package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedRoomAccountDataRepositoryFactory : Function2<Scope, ParametersHolder, ExposedRoomAccountDataRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedRoomAccountDataRepository {
        // Only Json is resolved here, so Koin parameters never reach the repository.
        return ExposedRoomAccountDataRepository(scope.get<Json>())
    }
}
