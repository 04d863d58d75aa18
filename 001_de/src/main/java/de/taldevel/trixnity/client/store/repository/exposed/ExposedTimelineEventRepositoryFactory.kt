package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedTimelineEventRepositoryFactory : Function2<Scope, ParametersHolder, ExposedTimelineEventRepository> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ExposedTimelineEventRepository {
        // The Json comes from the scope rather than being created here, so its configuration
        // applies.
        return ExposedTimelineEventRepository(p1.get<Json>())
    }
}
