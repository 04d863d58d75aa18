package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedNotificationUpdateRepositoryFactory : Function2<Scope, ParametersHolder, ExposedNotificationUpdateRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedNotificationUpdateRepository {
        // scope is the Koin scope at creation time, and the Json it yields is passed straight in.
        return ExposedNotificationUpdateRepository(scope.get<Json>())
    }
}
