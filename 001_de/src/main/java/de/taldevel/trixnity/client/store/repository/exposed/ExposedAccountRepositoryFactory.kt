package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Matches Koin's definition shape Scope.(ParametersHolder) -> T, and parameters is never read.
 */
class ExposedAccountRepositoryFactory : Function2<Scope, ParametersHolder, ExposedAccountRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedAccountRepository {
        return ExposedAccountRepository(scope.get<Json>())
    }
}
