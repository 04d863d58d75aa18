/*
 * Koin definition function that builds an ExposedNotificationStateRepository around the scope's
 * Json.
 */
package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * As a Function2, it fits Koin's Scope.(ParametersHolder) -> T definition type.
 */
class ExposedNotificationStateRepositoryFactory : Function2<Scope, ParametersHolder, ExposedNotificationStateRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedNotificationStateRepository {
        return ExposedNotificationStateRepository(scope.get<Json>())
    }
}
