/*
 * Renders the OAuth2 authorization-code login or registration step as a wizard section driven by
 * the view model's state flow. Each new state value recomposes the column, and a when over that
 * state picks what to show. The idle state shows a description that depends on whether the view
 * model's type is registration or login. The three in-progress states share a progress bar and a
 * waiting message, a failure shows its message in the theme's error color, and success shows
 * nothing. All user-facing text comes from the I18nView taken from DI and includes the view
 * model's server URL.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.SmallSpacer
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardSection
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2AuthorizationCodeLoginViewModel

class OAuth2AuthorizationCodeLoginViewImpl : OAuth2AuthorizationCodeLoginView {
    @Composable
    override fun create(oAuth2AuthorizationCodeLoginViewModel: OAuth2AuthorizationCodeLoginViewModel) {
        // Collecting the flow as state makes the section recompose whenever the view model emits a
        // new State.
        val state by oAuth2AuthorizationCodeLoginViewModel.state.collectAsState()
        val type = oAuth2AuthorizationCodeLoginViewModel.type
        // This is not remembered, so the lookup runs again on every recomposition.
        val i18n = DI.get<I18nView>()

        WizardSection {
            Column(
                modifier = Modifier.defaultMinSize(minHeight = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Rebinding the delegated property to a local val lets the Failure branch
                // smart-cast and read message.
                when (val state = state) {
                    OAuth2AuthorizationCodeLoginViewModel.State.None -> {
                        val description = when (type) {
                            OAuth2AuthorizationCodeLoginViewModel.Type.REGISTER ->
                                i18n.registerWithOAuth2Description(oAuth2AuthorizationCodeLoginViewModel.serverUrl)

                            OAuth2AuthorizationCodeLoginViewModel.Type.LOGIN ->
                                i18n.loginWithOAuth2Description(oAuth2AuthorizationCodeLoginViewModel.serverUrl)
                        }
                        Text(description)
                    }

                    // These states are all treated as "still in progress", so they show identical
                    // UI.
                    OAuth2AuthorizationCodeLoginViewModel.State.StartLogin,
                    OAuth2AuthorizationCodeLoginViewModel.State.ResumeLogin,
                    OAuth2AuthorizationCodeLoginViewModel.State.WaitingForRedirect,
                        -> {
                        ThemedProgressIndicator(
                            modifier = Modifier.fillMaxWidth(),
                            style = MaterialTheme.components.linearProgressIndicator
                        )
                        SmallSpacer()
                        Text(i18n.loginWithOAuth2Waiting(oAuth2AuthorizationCodeLoginViewModel.serverUrl))
                    }

                    // Nothing is drawn here, but the column still keeps its 20 dp minimum height.
                    OAuth2AuthorizationCodeLoginViewModel.State.Success -> {}

                    is OAuth2AuthorizationCodeLoginViewModel.State.Failure -> {
                        Text(
                            state.message,
                            color = MaterialTheme.colorScheme.error
                        )
                    }
                }
            }
        }
    }
}
