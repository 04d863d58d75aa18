/*
 * Creates an ExposedMigrationRepository for Koin without reading the scope or parameters.
 */
package de.taldevel.trixnity.client.store.repository.exposed

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ExposedMigrationRepositoryFactory : Function2<Scope, ParametersHolder, ExposedMigrationRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedMigrationRepository {
        // The no-argument constructor needs no dependencies.
        return ExposedMigrationRepository()
    }
}
