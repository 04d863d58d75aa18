/*
 * Builds the AnyNavigationEntry for UiaActionConfirmationRoute by pairing the route's class with
 * the NavigationEntry that a Koin scope resolves for it. The (Scope, ParametersHolder) signature
 * lets the object serve directly as a Koin definition lambda.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.uia.UiaActionConfirmationRoute

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal object UiaActionConfirmationAnyNavigation :
    (Scope, ParametersHolder) -> AnyNavigationEntry<UiaActionConfirmationRoute> {
    override fun invoke(
        single: Scope,
        parametersHolder: ParametersHolder,
    ): AnyNavigationEntry<UiaActionConfirmationRoute> {
        // The entry is looked up by TypeQualifier(UiaActionConfirmationRoute::class) and must be
        // registered under that same qualifier. If it is not, Koin's get throws rather than
        // returning null.
        return AnyNavigationEntry(
            UiaActionConfirmationRoute::class,
            single.get<NavigationEntry<UiaActionConfirmationRoute>>(TypeQualifier(UiaActionConfirmationRoute::class))
        )
    }
}
