/*
 * Renders the password login step of a wizard by observing the view model's account-adding state,
 * its login permission, and its username and password. Both input fields share one key handler
 * built from canLogin. That handler passes the current username and password text to the hidden
 * registration form, then calls tryLogin. On web, an autofill button writes into the same username
 * and password through their update methods. The section ends by showing PasswordLoginState for
 * the collected account-adding state.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.isWeb
import de.taldevel.trixnity.messenger.compose.view.platform
import de.taldevel.trixnity.messenger.compose.view.common.MatrixUsername
import de.taldevel.trixnity.messenger.compose.view.common.PasswordField
import de.taldevel.trixnity.messenger.compose.view.common.TabInTextField
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardSection
import de.taldevel.trixnity.messenger.compose.view.form.AutofillButton
import de.taldevel.trixnity.messenger.compose.view.form.LocalHiddenRegistrationForm
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.viewmodel.connecting.PasswordLoginViewModel

class PasswordLoginViewImpl : PasswordLoginView {
    @Composable
    override fun create(passwordLoginViewModel: PasswordLoginViewModel) {
        val hiddenRegistrationForm = LocalHiddenRegistrationForm.current
        // collectAsState subscribes during composition, so each new value of these flows triggers
        // a recomposition that reads the fresh value.
        val addMatrixAccountState = passwordLoginViewModel.addMatrixAccountState.collectAsState().value
        val canLogin = passwordLoginViewModel.canLogin.collectAsState().value
        // The one handler is given to both fields, so Tab and Enter act the same in each, and it
        // is rebuilt with the current canLogin on every recomposition.
        val tabToNextAndEnterSend = TabInTextField(canLogin) {
            // submit the hidden registration form before logging in
            hiddenRegistrationForm.submit(passwordLoginViewModel.username.value.text, passwordLoginViewModel.password.value.text)
            // The login attempt comes after the submit, so the registration form gets the values
            // before login starts.
            passwordLoginViewModel.tryLogin()
        }
        val i18n = get<I18nView>()
        // These states come from the same username and password flows that the Enter handler reads
        // through value.
        val username = passwordLoginViewModel.username.collectAsTextFieldValueState()
        val password = passwordLoginViewModel.password.collectAsTextFieldValueState()
        WizardSection(MaterialTheme.messengerDpConstants.middle) {
            MatrixUsername(
                username,
                i18n.addMatrixClientMatrixUsername(),
                inputEnabled(passwordLoginViewModel.addMatrixAccountState.collectAsState().value),
                tabToNextAndEnterSend
            )
            PasswordField(
                password,
                inputEnabled(passwordLoginViewModel.addMatrixAccountState.collectAsState().value),
                tabToNextAndEnterSend,
                label = { Text(i18n.addMatrixClientPassword()) }
            )
            // autofill button is only shown on web
            if (isWeb(platform.current)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AutofillButton(
                        autofillUsername = passwordLoginViewModel.username::update,
                        autofillPassword = passwordLoginViewModel.password::update,
                    )
                }
            }
            // Receives the state collected at the top of this function.
            PasswordLoginState(addMatrixAccountState)
        }
    }
}
