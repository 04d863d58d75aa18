package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedNotificationRepositoryFactory : Function2<Scope, ParametersHolder, ExposedNotificationRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedNotificationRepository {
        // Same shape as the other factories, with Json resolved from the scope and parameters ignored.
        return ExposedNotificationRepository(scope.get<Json>())
    }
}
