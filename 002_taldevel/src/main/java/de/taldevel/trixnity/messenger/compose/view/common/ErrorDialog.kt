/*
 * Shows a modal error dialog with a localized heading, the error text, an optional collapsible
 * details section and an OK button. The shorter overload forwards to the full one with the details
 * collapsed. Both the OK button and a dismiss request only call onDismiss.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedModalDialog

/**
 * Passes detailsExpandedByDefault = false, so callers of this overload always start with details
 * collapsed.
 */
@Composable
fun ErrorDialog(
    error: String?,
    errorDetails: String?,
    onDismiss: () -> Unit
) = ErrorDialog(error = error, detailsExpandedByDefault = false, errorDetails = errorDetails, onDismiss = onDismiss)

@Composable
fun ErrorDialog(
    error: String?,
    detailsExpandedByDefault: Boolean,
    errorDetails: String?,
    onDismiss: () -> Unit
) {
    val i18n = get<I18nView>()
    // remember reads detailsExpandedByDefault only on first composition, so a later change to that
    // argument does not reset the flag.
    val detailsExpanded = remember { mutableStateOf(detailsExpandedByDefault) }
    // A null error renders nothing. The dialog closes only when the caller sets error back to
    // null, because onDismiss is all this code calls.
    error?.let {
        ThemedModalDialog(
            onDismissRequest = { onDismiss() },
        ) {
            ModalDialogHeader {
                Text(i18n.anErrorHasOccurred())
            }
            ModalDialogContent {
                Text(error)
                // The details section appears only when errorDetails is non-null.
                if (errorDetails != null) {
                    ExpandableSection(
                        heading = i18n.errorDetails(),
                        expanded = detailsExpanded,
                        icon = Icons.Default.Info
                    ) {
                        Text(errorDetails, modifier = Modifier.padding(20.dp))
                    }
                }
            }
            ModalDialogFooter {
                ThemedButton(
                    onClick = { onDismiss() },
                    style = MaterialTheme.components.primaryButton,
                ) {
                    Text(i18n.actionOk())
                }
            }
        }
    }
}
