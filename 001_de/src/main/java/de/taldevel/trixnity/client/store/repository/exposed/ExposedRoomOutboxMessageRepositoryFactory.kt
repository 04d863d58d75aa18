package de.taldevel.trixnity.client.store.repository.exposed

import de.taldevel.trixnity.core.serialization.events.EventContentSerializerMappings
import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedRoomOutboxMessageRepositoryFactory : Function2<Scope, ParametersHolder, ExposedRoomOutboxMessageRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedRoomOutboxMessageRepository {
        // Resolves two dependencies, and creation fails unless both Json and
        // EventContentSerializerMappings are available in scope.
        return ExposedRoomOutboxMessageRepository(scope.get<Json>(), scope.get<EventContentSerializerMappings>())
    }
}
