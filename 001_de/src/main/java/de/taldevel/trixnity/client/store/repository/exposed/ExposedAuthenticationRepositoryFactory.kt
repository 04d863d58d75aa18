/*
 * Creates an ExposedAuthenticationRepository for Koin, with the scope supplying its Json instance.
 */
package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedAuthenticationRepositoryFactory : Function2<Scope, ParametersHolder, ExposedAuthenticationRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedAuthenticationRepository {
        // Each invoke call returns a fresh instance, and parameters is never consulted.
        return ExposedAuthenticationRepository(scope.get<Json>())
    }
}
