/*
 * Supplies Koin with an ExposedGlobalAccountDataRepository built from the scope's Json.
 */
package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedGlobalAccountDataRepositoryFactory : Function2<Scope, ParametersHolder, ExposedGlobalAccountDataRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedGlobalAccountDataRepository {
        // Json is resolved when invoke runs, not when the factory is built.
        return ExposedGlobalAccountDataRepository(scope.get<Json>())
    }
}
