/*
 * Draws the v2 self-verification page from state flows of SelfVerificationViewModel. It shows one
 * clickable row per method the view model offers and one row that starts redoing
 * self-verification. Once a method is selected, it adds an input for that method's secret, any
 * error and a verify button. Every action goes back to the view model. The page's only local state
 * is the text-field state built from viewModel.secret.
 */
package de.taldevel.trixnity.messenger.compose.view.verification.v2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.PasswordField
import de.taldevel.trixnity.messenger.compose.view.common.ThemedLoadingButton
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItem
import de.taldevel.trixnity.messenger.viewmodel.verification.v2.SelfVerificationViewModel
import de.taldevel.trixnity.messenger.viewmodel.verification.v2.SelfVerificationViewModel.Method

/**
 * The steps of verifying this device (the wizard's subtitle names the account): the ways it can be done, and the
 * recovery key or passphrase of the chosen way; without either, the way to new keys.
 */
@Composable
fun SelfVerificationSteps(viewModel: SelfVerificationViewModel) {
    val i18n = get<I18nView>()
    // Each change of the offered methods recomposes the rows. An empty list leaves only the
    // lost-key row.
    val methods by viewModel.methods.collectAsState()
    // While this is null, no input, error or verify button is drawn.
    val selectedMethod by viewModel.selectedMethod.collectAsState()
    // Fed to the loading button, so a verify that is running shows as busy.
    val isVerifying by viewModel.isVerifying.collectAsState()
    val error by viewModel.error.collectAsState()
    // Any method other than RECOVERY_KEY gets the passphrase label, so an added Method value would
    // be labelled as a passphrase.
    val methodName = { method: Method ->
        if (method == Method.RECOVERY_KEY) i18n.selfVerificationRecoveryKey() else i18n.selfVerificationPassphrase()
    }
    Column {
        // The whole row width is clickable and selects that method. The rows are drawn in the
        // order of the methods list.
        methods.forEach { method ->
            ThemedListItem(
                headlineContent = { Text(methodName(method)) },
                modifier = Modifier.fillMaxWidth().clickable { viewModel.selectMethod(method) },
                style = MaterialTheme.components.listItem,
                trailingContent = ComposableSingletonsSelfVerificationSteps.lambda_1918331658,
            )
        }
        // Always shown, whether or not any method is offered.
        ThemedListItem(
            headlineContent = { Text(i18n.selfVerificationLostKey()) },
            modifier = Modifier.fillMaxWidth().clickable { viewModel.redoSelfVerification() },
            style = MaterialTheme.components.listItem,
            trailingContent = ComposableSingletonsSelfVerificationSteps.lambda_708029081,
        )
        // The secret state is created only inside this branch, so it exists only while a method is
        // selected.
        selectedMethod?.let { method ->
            val secret = viewModel.secret.collectAsTextFieldValueState()
            // The recovery key is entered in a visible single-line field. Every other method uses
            // PasswordField with the same secret state.
            if (method == Method.RECOVERY_KEY) OutlinedTextField(
                value = secret.value,
                onValueChange = { secret.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(methodName(method)) },
                placeholder = ComposableSingletonsSelfVerificationSteps.lambda_43328694,
                singleLine = true,
            ) else PasswordField(secret, label = { Text(methodName(method)) })
            // The error sits inside the selected-method branch, so with nothing selected an error
            // is not shown.
            error?.let { ErrorView(it) }
            // The button calls viewModel.verify and passes isVerifying as its loading flag.
            ThemedLoadingButton(viewModel::verify, isVerifying, style = MaterialTheme.components.primaryButton) {
                ComposableSingletonsSelfVerificationSteps.lambda_1980866655(this)
                Text(i18n.selfVerificationVerify())
            }
        }
    }
}
