package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedRoomUserReceiptsRepositoryFactory : Function2<Scope, ParametersHolder, ExposedRoomUserReceiptsRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedRoomUserReceiptsRepository {
        // scope.get throws a Koin error if no Json definition can be resolved from this scope.
        return ExposedRoomUserReceiptsRepository(scope.get<Json>())
    }
}
