/*
 * Renders an AppInfoRoute by remembering its view model with rememberComponent and handing it to
 * the AppInfoView obtained through get, which builds the screen; the route's own fields are not
 * read.
 */
package de.taldevel.trixnity.messenger.internal.compose.view.entries

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.settings.AppInfoView
import de.taldevel.trixnity.messenger.internal.compose.view.decorator.component.rememberComponent
import de.taldevel.trixnity.messenger.internal.compose.view.navigation.NavigationEntry
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.threepane.ThreePaneScene
import de.taldevel.trixnity.messenger.internal.compose.view.scenes.twopane.TwoPaneScene
import de.taldevel.trixnity.messenger.internal.routes.roomlist.AppInfoRoute
import de.taldevel.trixnity.messenger.viewmodel.settings.AppInfoViewModel

/** The app's information (version, imprint, privacy, licenses) in the left pane. */
internal class AppInfoEntry : NavigationEntry<AppInfoRoute> {
    /**
     * Metadata from both layouts is joined so the entry sits on the left in the two-pane and the
     * three-pane scene alike.
     */
    override val metadata = TwoPaneScene.left() + ThreePaneScene.left()

    @Composable
    override fun Content(route: AppInfoRoute) {
        val viewModel = rememberComponent<AppInfoViewModel>()
        get<AppInfoView>().create(viewModel)
    }
}
