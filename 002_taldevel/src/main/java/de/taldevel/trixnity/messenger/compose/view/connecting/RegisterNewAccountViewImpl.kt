/*
 * Renders the Matrix account registration form for a RegisterMatrixAccountViewModel inside a
 * WizardSection. The view model's canRegisterNewUser and error values are collected as Compose
 * state, so each new value recomposes the form. Username and password are bound through
 * collectAsTextFieldValueState. The view calls no view-model method directly: register is only
 * handed as a method reference to TabInTextField.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.common.ErrorView
import de.taldevel.trixnity.messenger.compose.view.common.MatrixUsername
import de.taldevel.trixnity.messenger.compose.view.common.PasswordField
import de.taldevel.trixnity.messenger.compose.view.common.TabInTextField
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.common.wizard.WizardSection
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.viewmodel.connecting.RegisterMatrixAccountViewModel

class RegisterNewAccountViewImpl : RegisterNewAccountView {
    @Composable
    override fun create(registerMatrixAccountViewModel: RegisterMatrixAccountViewModel) {
        val i18n = DI.get<I18nView>()
        // Both values are read through delegated state, so reading them here makes this composable
        // recompose whenever the underlying flows emit.
        val canRegisterNewUser by registerMatrixAccountViewModel.canRegisterNewUser.collectAsState()
        val error by registerMatrixAccountViewModel.error.collectAsState()
        WizardSection(padding = MaterialTheme.messengerDpConstants.middle) {
            // The error view appears above the fields only while error is non-null; a null error
            // renders nothing.
            error?.let { ErrorView(it) }
            // The modifier is rebuilt on each recomposition from the current canRegisterNewUser
            // value and is attached to the password field only, not to the username field.
            val tabToNextAndEnterSend: Modifier = TabInTextField(canRegisterNewUser, registerMatrixAccountViewModel::register)
            MatrixUsername(
                label = i18n.registrationUsername(),
                value = registerMatrixAccountViewModel.username.collectAsTextFieldValueState(),
                isFocused = true,
                trailingIcon = {
                    Tooltip(
                        tooltip = { Text(i18n.profileUserNameInfo()) },
                    ) {
                        // The same profileUserNameInfo text serves as the tooltip content and as
                        // the icon's content description.
                        Icon(
                            Icons.Default.Info,
                            i18n.profileUserNameInfo(),
                        )
                    }
                }
            )
            PasswordField(
                value = registerMatrixAccountViewModel.password.collectAsTextFieldValueState(),
                label = { Text(i18n.registrationPassword()) },
                modifier = tabToNextAndEnterSend,
            )
        }
    }
}
