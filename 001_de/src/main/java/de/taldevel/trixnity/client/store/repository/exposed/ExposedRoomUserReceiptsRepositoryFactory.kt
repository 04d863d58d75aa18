package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedRoomUserReceiptsRepositoryFactory : Function2<Scope, ParametersHolder, ExposedRoomUserReceiptsRepository> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ExposedRoomUserReceiptsRepository {
        // p1.get throws a Koin error if no Json definition can be resolved from this scope.
        return ExposedRoomUserReceiptsRepository(p1.get<Json>())
    }
}
