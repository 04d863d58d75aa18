/*
 * Renders a modal dialog for naming a new profile, with a header, a single name field, an optional
 * error line and Cancel and Create buttons. The field's text lives in a state collected from
 * textFieldViewModel, so each edit goes through that state and not through a local variable.
 * Dismissing the dialog and pressing Cancel both call onFinish. Create only calls onCreate, and
 * the caller feeds back the result through error and canCreateProfile on the next composition.
 */
package de.taldevel.trixnity.messenger.compose.view.profiles

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedModalDialog
import de.taldevel.trixnity.messenger.viewmodel.TextFieldViewModel

class ProfileCreationViewImpl : ProfileCreationView {
    @Composable
    override fun create(
        textFieldViewModel: TextFieldViewModel,
        error: String?,
        onFinish: () -> Unit,
        onCreate: () -> Unit,
        canCreateProfile: Boolean,
    ) {
        val i18n = get<I18nView>()

        // Delegated var: reads give the currently collected TextFieldValue, and the assignment in
        // onValueChange goes through the returned state's setter.
        var profileName by textFieldViewModel.collectAsTextFieldValueState()
        ThemedModalDialog(
            onDismissRequest = onFinish,
        ) {
            ModalDialogHeader {
                Text(i18n.createProfileHeader())
            }
            ModalDialogContent {
                Column {
                    Text(i18n.createProfileSelectName(), style = MaterialTheme.typography.titleMedium)
                    Spacer(Modifier.size(10.dp))
                    // isError follows the same null check as the message below, so the field's
                    // error styling and the error text always appear together; maxLines = 1 shows
                    // the name on a single line.
                    OutlinedTextField(
                        value = profileName,
                        onValueChange = { profileName = it },
                        modifier = Modifier.fillMaxWidth(),
                        isError = error != null,
                        maxLines = 1,
                    )
                    // This 5 dp gap is always present, and the extra 5 dp inside the branch places
                    // an error message 10 dp below the field, matching the gap above it.
                    Spacer(Modifier.size(5.dp))
                    if (error != null) {
                        Spacer(Modifier.size(5.dp))
                        Text(error, color = MaterialTheme.colorScheme.error)
                    }
                }

            }
            ModalDialogFooter {
                // Cancel calls the same onFinish used for dismissing the dialog, so both ways out
                // behave identically.
                ThemedButton(
                    onClick = { onFinish() },
                    style = MaterialTheme.components.commonButton,
                ) {
                    Text(i18n.actionCancel())
                }
                // The dialog stays open: a created profile is taken into use (the caller closes it),
                // a refused name shows its error here. The button is disabled while canCreateProfile
                // is false.
                ThemedButton(
                    onClick = { onCreate() },
                    enabled = canCreateProfile,
                    style = MaterialTheme.components.primaryButton,
                ) {
                    Text(i18n.createProfileAction())
                }
            }
        }
    }
}
