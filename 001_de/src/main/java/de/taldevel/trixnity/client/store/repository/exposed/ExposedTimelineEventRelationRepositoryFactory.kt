package de.taldevel.trixnity.client.store.repository.exposed

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Needs nothing from the scope, so both scope and parameters go unused.
 */
class ExposedTimelineEventRelationRepositoryFactory : Function2<Scope, ParametersHolder, ExposedTimelineEventRelationRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedTimelineEventRelationRepository {
        return ExposedTimelineEventRelationRepository()
    }
}
