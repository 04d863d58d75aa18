/*
 * Draws a full-width, single-line outlined text field for the server address, bound to the view
 * model's serverUrl through a text field state. It is labelled with a localized string and uses a
 * URI keyboard that leaves the input unaltered.
 */
package de.taldevel.trixnity.messenger.compose.view.connecting

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components.OutlinedTextFieldWithToolbar
import de.taldevel.trixnity.messenger.viewmodel.connecting.AddMatrixAccountViewModel

class ServerInputFieldViewImpl : ServerInputFieldView {
    override @Composable
    fun create(addMatrixAccountViewModel: AddMatrixAccountViewModel) {
        // Text field state built from serverUrl: its value is the text shown, and assigning to it
        // is the only way edits leave this field.
        val serverUrlState = addMatrixAccountViewModel.serverUrl.collectAsTextFieldValueState()
        val i18n = get<I18nView>()

        // The field is controlled, so each edit is assigned back to serverUrlState. No
        // capitalization, no autocorrect and a URI keyboard keep the typed address exactly as
        // entered.
        OutlinedTextFieldWithToolbar(
            value = serverUrlState.value,
            onValueChange = { serverUrlState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = {
                Text(i18n.addMatrixClientServerMatrix())
            },
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                autoCorrect = false,
                keyboardType = KeyboardType.Uri,
            )
        )
    }
}
