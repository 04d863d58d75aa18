package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.SmallSpacer
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardStep
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountState
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.connecting.SSOLoginViewModel

/** Builds the connecting wizard's step of a view model the wizard does not know itself; bound in DI. */
interface AdditionalConnectingWizardStep {
    fun <T : Any> create(viewModel: T): WizardStep
}

/** Knows no further steps: each view model sent here needs its own implementation. */
class AdditionalConnectingWizardStepImpl : AdditionalConnectingWizardStep {
    override fun <T : Any> create(viewModel: T): WizardStep =
        throw IllegalArgumentException("a connecting wizard step for ${viewModel::class} is unsupported and requires an implementation")
}

/** Whether the login form takes input: not while the account is being added or once it is added. */
fun inputEnabled(state: AddMatrixAccountState): Boolean =
    state !is AddMatrixAccountState.Connecting && state !is AddMatrixAccountState.Success

/** The first step of adding an account: the server to use, and registering a new account at it instead of a login. */
@Composable
fun AddMatrixAccount(viewModel: AddMatrixAccountViewModel) {
    Column(Modifier.fillMaxWidth()) {
        ServerInputField(viewModel)
        SmallSpacer()
        ThemedButton(viewModel::register, style = MaterialTheme.components.outlinedTextButton) {
            Text(get<I18nView>().registerNewAccount())
        }
    }
}

/** Single sign-on: waits for the browser to come back, and shows how adding the account goes. */
@Composable
fun SSOLogin(viewModel: SSOLoginViewModel) {
    val i18n = get<I18nView>()
    val waitForRedirect by viewModel.waitForRedirect.collectAsState()
    val state by viewModel.addMatrixAccountState.collectAsState()
    Column(Modifier.fillMaxWidth()) {
        if (waitForRedirect) {
            Text(i18n.loginWithOAuth2Waiting(viewModel.serverUrl))
            SmallSpacer()
        }
        when (val current = state) {
            is AddMatrixAccountState.Connecting ->
                ThemedProgressIndicator(Modifier.fillMaxWidth(), MaterialTheme.components.linearProgressIndicator)
            is AddMatrixAccountState.Failure -> ErrorView(current.message)
            else -> {}
        }
    }
}
