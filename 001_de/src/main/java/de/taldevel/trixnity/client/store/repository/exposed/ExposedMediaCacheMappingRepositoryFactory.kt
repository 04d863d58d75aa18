package de.taldevel.trixnity.client.store.repository.exposed

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedMediaCacheMappingRepositoryFactory : Function2<Scope, ParametersHolder, ExposedMediaCacheMappingRepository> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ExposedMediaCacheMappingRepository {
        // There are no constructor arguments, so nothing is looked up in p1 or p2.
        return ExposedMediaCacheMappingRepository()
    }
}
