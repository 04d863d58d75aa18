/*
 * Implements ClientView by rendering the given NavigationView's content inside ClientViewLayout
 * whenever create is called during composition.
 */
package de.taldevel.trixnity.messenger.internal.compose.view

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.abi.TrixnityMessengerPrivateApi
import de.taldevel.trixnity.messenger.compose.view.ClientView
import de.taldevel.trixnity.messenger.compose.view.ClientViewLayout
import de.taldevel.trixnity.messenger.viewmodel.RootViewModel

@TrixnityMessengerPrivateApi
internal class ClientViewImpl(
    private val navigationView: NavigationView,
) : ClientView {
    @Composable
    override fun create(rootViewModel: RootViewModel) {
        ClientViewLayout {
            // The layout's trailing lambda supplies its body, and the navigation content is the
            // only thing placed there.
            navigationView.Content()
        }
    }
}
