/*
 * Renders the registration-token step of user-interactive authentication as a modal: a heading, an
 * optional error and loading spinner driven by the view model's state flows, the token field, then
 * cancel and submit buttons. The submit button and the token field both receive the view model's
 * submit reference, so they share one submission path.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.LoadingSpinner
import de.taldevel.trixnity.messenger.compose.view.common.TabInTextField
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepRegistrationTokenViewModel

class UiaRegistrationTokenViewImpl : UiaRegistrationTokenView {
    @Composable
    override fun create(uiaStepRegistrationTokenViewModel: UiaStepRegistrationTokenViewModel) {
        val i18n = get<I18nView>()
        // Collecting the flow as state makes the view recompose when the submitting flag changes;
        // the flag both shows the spinner and disables submit.
        val isSubmitting by uiaStepRegistrationTokenViewModel.isSubmitting.collectAsState()
        val error by uiaStepRegistrationTokenViewModel.error.collectAsState()
        // Passes the view model's submit reference into the helper that is handed to the token
        // field below.
        val tabToNextAndEnterSend = TabInTextField(true, uiaStepRegistrationTokenViewModel::submit)

        UiaModalBox {
            Column(modifier = Modifier.fillMaxWidth().padding(20.dp)) {
                UiaHeading(i18n.uiaRegistrationTokenTitle())
                // A null error shows nothing; a non-null one is rendered above the spinner.
                error?.let { ErrorView(it) }
                if (isSubmitting) {
                    LoadingSpinner()
                }

                Spacer(modifier = Modifier.height(20.dp))

                RegistrationToken(uiaStepRegistrationTokenViewModel, tabToNextAndEnterSend)

                Spacer(modifier = Modifier.height(40.dp))

                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    ThemedButton(uiaStepRegistrationTokenViewModel::cancel, style = MaterialTheme.components.commonButton) {
                        // Labels are capitalized with the current locale each time they are
                        // rendered.
                        Text(i18n.commonCancel().capitalize(Locale.current))
                    }
                    // Disabled while a submission is in progress, so it cannot start another one;
                    // the cancel button has no such guard.
                    ThemedButton(
                        uiaStepRegistrationTokenViewModel::submit,
                        enabled = !isSubmitting,
                        style = MaterialTheme.components.primaryButton,
                    ) {
                        Text(i18n.uiaRegistrationTokenButtonSubmit().capitalize(Locale.current))
                    }
                }
            }
        }
    }
}
