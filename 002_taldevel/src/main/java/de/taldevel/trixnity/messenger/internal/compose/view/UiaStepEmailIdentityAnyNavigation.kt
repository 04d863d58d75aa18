/*
 * Resolves the NavigationEntry for UiaStepEmailIdentityRoute from a Koin scope and wraps it,
 * together with the route's class, in an AnyNavigationEntry. The function-type supertype lets the
 * object stand in wherever Koin expects a definition lambda.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaStepEmailIdentityRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal object UiaStepEmailIdentityAnyNavigation :
    (Scope, ParametersHolder) -> AnyNavigationEntry<UiaStepEmailIdentityRoute> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): AnyNavigationEntry<UiaStepEmailIdentityRoute> {
        // The qualifier TypeQualifier(UiaStepEmailIdentityRoute::class) tells this entry apart
        // from the NavigationEntry of other routes, which share the same generic base type. A
        // missing registration under it makes get throw.
        return AnyNavigationEntry(
            UiaStepEmailIdentityRoute::class,
            scope.get<NavigationEntry<UiaStepEmailIdentityRoute>>(TypeQualifier(UiaStepEmailIdentityRoute::class))
        )
    }
}
