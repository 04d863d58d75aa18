/*
 * Renders a text value that is either shown read-only or switched into an edit mode with cancel
 * and approve buttons, driven entirely by the flows and actions of an
 * ApprovableTextFieldViewModel. The composable collects isEdit, isLoading and the text value as
 * state, so every change in the view model recomposes the layout. Editing starts from the UI side
 * in two ways, a press on the field or the field gaining focus, and both call startEdit only while
 * isEdit is false. Leaving edit mode is left to the view model through cancelEdit or approveEdit.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.icons.HelpIcon
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.viewmodel.ApprovableTextFieldViewModel

@Composable
fun ApprovableTextField(
    viewModel: ApprovableTextFieldViewModel,
    isEditable: Boolean,
    modifier: Modifier = Modifier,
    textCaption: String? = "",
    textPlaceholder: String = "",
    textInfoCannotChange: String? = "",
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    val i18n = get<I18nView>()
    val isEdit by viewModel.isEdit.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    // The editable field writes each keystroke back through this delegate, and the text shown is
    // whatever it currently holds.
    var value by viewModel.collectAsTextFieldValueState()

    // Remembered so the same source survives recomposition; a new one each pass would reset the
    // focus state read below.
    val interactionSource = remember { MutableInteractionSource() }
    val hasFocus by interactionSource.collectIsFocusedAsState()
    // Keyed on hasFocus, so the effect restarts on every focus change but only acts when focus is
    // gained outside edit mode; losing focus does nothing.
    LaunchedEffect(hasFocus) {
        if (hasFocus && isEdit.not()) {
            viewModel.startEdit()
        }
    }
    Column {
        // A null caption hides the title and its spacer, while the default empty string still
        // renders both.
        textCaption?.let {
            Text(text = it, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.size(10.dp))
        }
        when {
            // Order matters here: loading wins over editability, so with isLoading and isEditable
            // both true only the spinner is shown.
            isLoading -> LoadingSpinner()
            isEditable -> {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // The cancel button sits before the field and exists only in edit mode.
                    if (isEdit) {
                        Tooltip({
                            Text(i18n.commonCancel())
                        }, content = {
                            ThemedIconButton(
                                onClick = viewModel::cancelEdit, style = MaterialTheme.components.commonIconButton
                            ) {
                                Icon(Icons.Outlined.Clear, contentDescription = i18n.commonCancel())
                            }
                        })
                        Spacer(Modifier.size(10.dp))
                    }

                    // The caller's modifier is applied to this field, and weight(1f) makes it take
                    // the row width left over by the buttons; it is enabled only while isEdit is
                    // true, and disabled text is drawn in surfaceTint.
                    OutlinedTextField(
                        value = value,
                        onValueChange = { value = it },
                        modifier = modifier.weight(1f)
                            // pressing the field while not editing switches it into edit mode
                            .pointerInput(Unit) {
                                // Each press calls startEdit when not yet editing, alongside the
                                // focus path above.
                                detectTapGestures(
                                    onPress = {
                                        if (isEdit.not()) viewModel.startEdit()
                                    },
                                )
                            }
                            .focusable(interactionSource = interactionSource),
                        enabled = isEdit,
                        placeholder = { Text(textPlaceholder) },
                        keyboardOptions = keyboardOptions,
                        colors = TextFieldDefaults.colors(disabledTextColor = MaterialTheme.colorScheme.surfaceTint),
                    )

                    // The approve button follows the field and calls approveEdit; its tooltip and
                    // icon description reuse the rename label.
                    if (isEdit) {
                        Spacer(Modifier.size(10.dp))
                        Tooltip({
                            Text(i18n.commonRename())
                        }, content = {
                            ThemedIconButton(
                                onClick = viewModel::approveEdit, style = MaterialTheme.components.commonIconButton
                            ) {
                                Icon(Icons.Default.Check, contentDescription = i18n.commonRename())
                            }
                        })
                    }
                }

            }

            else -> Row(verticalAlignment = Alignment.CenterVertically) {
                // Without editability the field is always disabled and ignores input, and the
                // caller's modifier is not applied.
                OutlinedTextField(
                    value = value,
                    onValueChange = { },
                    enabled = false,
                )
                // The help icon appears only when textInfoCannotChange is not null, so the default
                // empty string still shows it.
                textInfoCannotChange?.let { HelpIcon(it) }
            }
        }
    }
}
