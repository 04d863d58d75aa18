/*
 * Koin definition function that constructs a new WithProfileSelectionView on every invoke, taking
 * no dependencies from scope or parameters.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class WithProfileSelectionViewFactory : (Scope, ParametersHolder) -> WithProfileSelectionView {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WithProfileSelectionView {
        return WithProfileSelectionView()
    }
}
