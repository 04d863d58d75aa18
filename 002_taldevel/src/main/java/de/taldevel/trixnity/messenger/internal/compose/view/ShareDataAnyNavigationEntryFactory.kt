/*
 * Turns the typed ShareDataRoute navigation entry into an AnyNavigationEntry by fetching it from
 * the Koin scope and attaching ShareDataRoute's class object.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import de.taldevel.trixnity.messenger.internal.compose.view.navigation.AnyNavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.routes.ShareDataRoute
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

internal object ShareDataAnyNavigationEntryFactory :
    Function2<Scope, ParametersHolder, AnyNavigationEntry<ShareDataRoute>> {
    override fun invoke(scope: Scope, params: ParametersHolder): AnyNavigationEntry<ShareDataRoute> {
        // The lookup depends on the typed entry being bound under exactly this TypeQualifier, and
        // it fails if no such binding exists.
        val qualifier: Qualifier = TypeQualifier(ShareDataRoute::class)
        val entry = scope.get<NavigationEntry<ShareDataRoute>>(qualifier)
        // The params argument is ignored, and whatever instance the scope returns is wrapped
        // as-is.
        return AnyNavigationEntry(ShareDataRoute::class, entry)
    }
}
