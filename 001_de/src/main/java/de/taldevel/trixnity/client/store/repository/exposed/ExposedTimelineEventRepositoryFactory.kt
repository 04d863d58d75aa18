/*
 * Produces an ExposedTimelineEventRepository for Koin from the scope's Json.
 */
package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedTimelineEventRepositoryFactory : Function2<Scope, ParametersHolder, ExposedTimelineEventRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedTimelineEventRepository {
        // parameters is ignored, so callers cannot supply a different Json here.
        return ExposedTimelineEventRepository(scope.get<Json>())
    }
}
