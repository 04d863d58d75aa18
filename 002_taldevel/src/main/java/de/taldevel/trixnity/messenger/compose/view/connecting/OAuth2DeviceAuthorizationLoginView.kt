/*
 * Contract for a composable that renders device authorization login from its view model;
 * OAuth2DeviceAuthorizationLogin calls create.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2DeviceAuthorizationLoginViewModel

interface OAuth2DeviceAuthorizationLoginView {
    @Composable
    fun create(viewModel: OAuth2DeviceAuthorizationLoginViewModel)
}
