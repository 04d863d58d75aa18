/*
 * Draws the login step of an OAuth2 device authorization flow in Compose, choosing what to show
 * from the view model's current state. The single create function collects the state flow, fetches
 * the I18nView through get and, inside a WizardSection, always shows a server-specific
 * description. Below it comes a block that depends on the state: a progress bar while a code is
 * being obtained, the user code and its URI to check, or an error message. None and Success add
 * nothing below the description.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.LargeSpacer
import de.taldevel.trixnity.messenger.compose.view.common.SmallSpacer
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardSection
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2DeviceAuthorizationLoginViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.OAuth2DeviceAuthorizationLoginViewModel.State

class OAuth2DeviceAuthorizationLoginViewImpl : OAuth2DeviceAuthorizationLoginView {
    @Composable
    override fun create(viewModel: OAuth2DeviceAuthorizationLoginViewModel) {
        // collectAsState turns the flow into Compose state, so each new emission recomposes this
        // function and the when below shows the latest value.
        val state by viewModel.state.collectAsState()
        val i18n = get<I18nView>()

        WizardSection {
            // defaultMinSize keeps the column at least 20 dp tall, including when the state branch
            // draws nothing.
            Column(modifier = Modifier.defaultMinSize(minHeight = 20.dp)) {
                Text(
                    i18n.loginWithOAuth2DeviceDescription(viewModel.serverUrl),
                )
                LargeSpacer()
                // Copying the delegated state into the local s is what allows the smart casts in
                // the is branches to reach userCode, uri and message.
                when (val s = state) {
                    State.None -> {}
                    State.ObtainCode -> {
                        ThemedProgressIndicator(
                            modifier = Modifier.fillMaxWidth(),
                            style = MaterialTheme.components.linearProgressIndicator,
                        )
                        SmallSpacer()
                        Text(i18n.loginWithOAuth2Waiting(viewModel.serverUrl))
                    }

                    is State.CheckCode -> {
                        // The user code sits in its own centered card in bold with 4 sp letter
                        // spacing, which spreads its characters apart.
                        Card(
                            modifier = Modifier.align(Alignment.CenterHorizontally)
                        ) {
                            Column(modifier = Modifier.padding(24.dp)) {
                                Text(
                                    text = s.userCode,
                                    style = MaterialTheme.typography.bodyLarge,
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 4.sp,
                                )
                            }
                        }
                        SmallSpacer()
                        Text(
                            text = s.uri,
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center
                        )
                    }

                    is State.Failure -> {
                        // A failure shows only the view model's message text, drawn in the theme's
                        // error color.
                        Text(
                            text = s.message,
                            color = MaterialTheme.colorScheme.error,
                        )
                    }

                    // Success, like None, adds nothing below the description.
                    State.Success -> {}
                }
            }
        }
    }
}
