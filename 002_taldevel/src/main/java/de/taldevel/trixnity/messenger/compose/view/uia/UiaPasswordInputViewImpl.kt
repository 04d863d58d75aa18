/*
 * Shows a password step as a modal form with a heading, an optional error, a spinner while
 * submitting, username and password fields, and cancel and submit buttons. Display state comes
 * from the view model's isSubmitting and error flows, collected with collectAsState, so each
 * emission recomposes the form. The username and password fields are bound to the view model
 * through collectAsTextFieldValueState. Enter in either field and the submit button both call
 * submit(), and cancel() is called only from the cancel button.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.LoadingSpinner
import de.taldevel.trixnity.messenger.compose.view.common.MatrixUsername
import de.taldevel.trixnity.messenger.compose.view.common.PasswordField
import de.taldevel.trixnity.messenger.compose.view.common.TabInTextField
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepPasswordViewModel

internal class UiaPasswordInputViewImpl : UiaPasswordInputView {
    @Composable
    override fun create(
        uiaStepPasswordViewModel: UiaStepPasswordViewModel,
    ) {
        val i18n = get<I18nView>()
        val isSubmitting by uiaStepPasswordViewModel.isSubmitting.collectAsState()
        val error by uiaStepPasswordViewModel.error.collectAsState()
        // remember keyed on the view model keeps one lambda instance across recompositions, so the
        // key-handling modifier gets a stable callback. It is rebuilt only when a different view
        // model is passed in.
        val tabToNextAndEnterSendFunction: () -> Unit =
            remember(uiaStepPasswordViewModel) { { uiaStepPasswordViewModel.submit() } }
        // Tab moves to the next field, Enter submits
        val tabToNextAndEnterSend = TabInTextField(true, tabToNextAndEnterSendFunction)

        UiaModalBox {
            Column(Modifier.fillMaxWidth().padding(20.dp)) {
                UiaHeading(
                    i18n.uiaPasswordTitle(),
                )

                // When error is null nothing is drawn. A non-null value renders ErrorView above
                // the fields.
                error?.also { error -> ErrorView(error) }

                // The spinner is shown in addition to the fields rather than replacing them, so
                // the form stays on screen while a submit is running.
                if (isSubmitting) LoadingSpinner()

                Spacer(modifier = Modifier.height(20.dp))
                // Both fields share the same modifier instance, so both get identical Tab and
                // Enter handling.
                MatrixUsername(
                    value = uiaStepPasswordViewModel.username.collectAsTextFieldValueState(),
                    label = i18n.addMatrixClientMatrixUsername(),
                    modifier = tabToNextAndEnterSend,
                )
                Spacer(modifier = Modifier.height(20.dp))
                // Unlike MatrixUsername, which takes a plain string, this label is passed as a
                // composable lambda wrapping Text.
                PasswordField(
                    value = uiaStepPasswordViewModel.password.collectAsTextFieldValueState(),
                    modifier = tabToNextAndEnterSend,
                    label = { Text(i18n.addMatrixClientPassword()) },
                )

                Spacer(Modifier.height(40.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.SpaceEvenly,
                ) {
                    val commonButton = MaterialTheme.components.commonButton
                    // Uses the same remember pattern as the submit callback, so the cancel
                    // button's onClick keeps its identity between recompositions.
                    val cancelFunction = remember(uiaStepPasswordViewModel) { { uiaStepPasswordViewModel.cancel() } }
                    ThemedButton(
                        onClick = cancelFunction,
                        style = commonButton,
                        content = {
                            Text(text = i18n.commonCancel().capitalize(Locale.current))
                        },
                    )
                    val primaryButton = MaterialTheme.components.primaryButton
                    val submitFunction = remember(uiaStepPasswordViewModel) { { uiaStepPasswordViewModel.submit() } }
                    // The button is disabled while isSubmitting is true, so it cannot start a
                    // second submit until the view model resets the flag.
                    ThemedButton(
                        onClick = submitFunction,
                        enabled = !isSubmitting,
                        style = primaryButton,
                        content = {
                            Text(text = i18n.uiaPasswordButtonSubmit().capitalize(Locale.current))
                        },
                    )
                }
            }
        }
    }
}
