/*
 * Provides the registration-token step of user-interactive authentication. UiaRegistrationToken
 * hands its view model to the UiaRegistrationTokenView that get returns. RegistrationToken draws a
 * single-line text field bound to the view model's registrationToken state. The caller's modifier
 * is chained after fillMaxWidth, so caller behaviour is added on top of full width.
 */
package de.taldevel.trixnity.messenger.compose.view.uia

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType

import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.uia.UiaStepRegistrationTokenViewModel

@Composable
fun UiaRegistrationToken(uiaStepRegistrationTokenViewModel: UiaStepRegistrationTokenViewModel) {
    // Drawing is left to the implementation that get returns, so this function only forwards the
    // view model.
    val uiaRegistrationTokenView = get<UiaRegistrationTokenView>()
    uiaRegistrationTokenView.create(uiaStepRegistrationTokenViewModel)
}

@Composable
fun RegistrationToken(
    uiaStepRegistrationTokenViewModel: UiaStepRegistrationTokenViewModel,
    tabToNextAndEnterSend: Modifier
) {
    // Reading the delegated var gives the field's current value. Assigning to it in onValueChange
    // passes each edit to that state's setter.
    var registrationToken by uiaStepRegistrationTokenViewModel.registrationToken.collectAsTextFieldValueState()
    val i18n = get<I18nView>()
    // The Email keyboard, with capitalization and autocorrect off, keeps the soft keyboard from
    // changing the typed token.
    OutlinedTextField(
        value = registrationToken,
        onValueChange = { registrationToken = it },
        modifier = Modifier.fillMaxWidth().then(tabToNextAndEnterSend),
        label = { Text(i18n.uiaRegistrationTokenAddToken()) },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Email,
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false
        ),
        singleLine = true
    )
}
