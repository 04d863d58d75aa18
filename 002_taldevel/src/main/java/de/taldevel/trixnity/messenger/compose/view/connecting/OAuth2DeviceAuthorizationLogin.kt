/*
 * Composable entry point that obtains an OAuth2DeviceAuthorizationLoginView through get and has it
 * render the screen for the given view model.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2DeviceAuthorizationLoginViewModel

@Composable
fun OAuth2DeviceAuthorizationLogin(
    viewModel: OAuth2DeviceAuthorizationLoginViewModel
) {
    val view = get<OAuth2DeviceAuthorizationLoginView>()
    view.create(viewModel)
}
