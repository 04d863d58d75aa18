package de.taldevel.trixnity.client.store.repository.exposed

import de.taldevel.trixnity.core.serialization.events.EventContentSerializerMappings
import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedRoomOutboxMessageRepositoryFactory : Function2<Scope, ParametersHolder, ExposedRoomOutboxMessageRepository> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ExposedRoomOutboxMessageRepository {
        // Resolves two dependencies, and creation fails unless both Json and
        // EventContentSerializerMappings are available in p1.
        return ExposedRoomOutboxMessageRepository(p1.get<Json>(), p1.get<EventContentSerializerMappings>())
    }
}
