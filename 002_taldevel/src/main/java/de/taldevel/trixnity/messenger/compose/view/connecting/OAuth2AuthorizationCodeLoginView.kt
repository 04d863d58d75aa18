/*
 * Defines how the OAuth2 authorization-code login UI is drawn from its view model, so
 * implementations can be swapped.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2AuthorizationCodeLoginViewModel

interface OAuth2AuthorizationCodeLoginView {
   /**
    * Only callable from composable code.
    */
   @Composable
   fun create(oAuth2AuthorizationCodeLoginViewModel: OAuth2AuthorizationCodeLoginViewModel)
}
