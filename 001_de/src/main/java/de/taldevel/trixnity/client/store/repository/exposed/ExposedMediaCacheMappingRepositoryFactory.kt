package de.taldevel.trixnity.client.store.repository.exposed

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedMediaCacheMappingRepositoryFactory : Function2<Scope, ParametersHolder, ExposedMediaCacheMappingRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedMediaCacheMappingRepository {
        // There are no constructor arguments, so nothing is looked up in scope or parameters.
        return ExposedMediaCacheMappingRepository()
    }
}
