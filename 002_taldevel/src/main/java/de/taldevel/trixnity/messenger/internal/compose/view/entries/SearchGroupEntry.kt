/*
 * Registers the search-group screen as the navigation entry for SearchGroupRoute, placing it in
 * the left pane of both the two-pane and three-pane layouts and rendering SearchGroup with a view
 * model from rememberComponent.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.roomlist.search.SearchGroup
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.roomlist.SearchGroupRoute
import de.taldevel.trixnity.messenger.viewmodel.roomlist.SearchGroupViewModel

internal class SearchGroupEntry : NavigationEntry<SearchGroupRoute> {
    /**
     * Map plus merges both scenes' entries, and where both use the same key the ThreePaneScene
     * value is kept.
     */
    override val metadata: Map<String, Any> = TwoPaneScene.left() + ThreePaneScene.left()

    @Composable
    override fun Content(route: SearchGroupRoute) {
        val searchGroupViewModel = rememberComponent<SearchGroupViewModel>()
        SearchGroup(searchGroupViewModel)
    }
}
