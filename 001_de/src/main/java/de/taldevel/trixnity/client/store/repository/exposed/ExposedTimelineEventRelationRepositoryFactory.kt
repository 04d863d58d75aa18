package de.taldevel.trixnity.client.store.repository.exposed

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Needs nothing from the scope, so both p1 and p2 go unused.
 */
class ExposedTimelineEventRelationRepositoryFactory : Function2<Scope, ParametersHolder, ExposedTimelineEventRelationRepository> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ExposedTimelineEventRelationRepository {
        return ExposedTimelineEventRelationRepository()
    }
}
