/*
 * Draws the OAuth2 authorization-code login screen by handing its view model to an
 * OAuth2AuthorizationCodeLoginView implementation rather than drawing anything itself.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2AuthorizationCodeLoginViewModel

@Composable
fun OAuth2AuthorizationCodeLogin(
   oAuth2AuthorizationCodeLoginViewModel: OAuth2AuthorizationCodeLoginViewModel,
) {
   // The implementation comes from get, and its composable create receives the view model
   // unchanged.
   get<OAuth2AuthorizationCodeLoginView>().create(oAuth2AuthorizationCodeLoginViewModel)
}
