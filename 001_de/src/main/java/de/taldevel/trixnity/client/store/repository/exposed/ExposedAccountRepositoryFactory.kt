package de.taldevel.trixnity.client.store.repository.exposed

import kotlinx.serialization.json.Json
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Matches Koin's definition shape Scope.(ParametersHolder) -> T, and p2 is never read.
 */
class ExposedAccountRepositoryFactory : Function2<Scope, ParametersHolder, ExposedAccountRepository> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ExposedAccountRepository {
        return ExposedAccountRepository(p1.get<Json>())
    }
}
