/*
 * Renders a single-line search field bound to the search term of a UserSearchHandler, and gives it
 * keyboard focus when it first appears. Typing and the clear icon both write to the same delegated
 * state, so the handler's term and the field stay in step.
 */
package de.taldevel.trixnity.messenger.compose.view.search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.util.UserSearchHandler

class UserSearchFieldViewImpl : UserSearchFieldView {
    @Composable
    override fun create(userSearchHandler: UserSearchHandler) {
        val i18n = get<I18nView>()
        // Reading and assigning userSearchTerm both go through the delegate from
        // collectAsTextFieldValueState, so typed text and the clear action share this one path.
        var userSearchTerm by userSearchHandler.searchTerm.collectAsTextFieldValueState()
        // remember keeps one FocusRequester across recompositions; a fresh one each time would not
        // be the instance attached to the field.
        val focusRequester = remember { FocusRequester() }
        // Keyed on Unit, the effect runs once on entering composition rather than on every
        // recomposition, so focus is not pulled back while typing; effects run after composition,
        // by which time the requester is attached below.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
        OutlinedTextField(
            modifier = Modifier.background(MaterialTheme.colorScheme.surface).fillMaxWidth()
                .padding(start = 10.dp, top = 20.dp, end = 10.dp).focusRequester(focusRequester),
            value = userSearchTerm,
            onValueChange = { newValue ->
                userSearchTerm = newValue
            },
            label = { Text(i18n.userSearchNameOrMatrixId()) },
            leadingIcon = {
                Icon(Icons.Default.Search, contentDescription = i18n.userSearchSearchPeople())
            },
            trailingIcon = {
                if (userSearchTerm.text.isNotBlank()) {
                    // Shown only for non-blank text, so a term such as three spaces gets no clear
                    // icon.
                    Icon(
                        Icons.Default.Clear,
                        contentDescription = i18n.commonDelete(),
                        modifier = Modifier.clickable {
                            // A new TextFieldValue empties the text and also resets the selection
                            // to the start.
                            userSearchTerm = TextFieldValue("")
                        }.buttonPointerModifier()
                    )
                }
            },
            keyboardOptions = KeyboardOptions(autoCorrect = false, imeAction = ImeAction.Search),
            maxLines = 1
        )
    }
}
