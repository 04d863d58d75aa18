/*
 * Renders a modal dialog for reporting a timeline message, driven entirely by a
 * ReportMessageViewModel. The reason text is collected from the view model's messageReportReason
 * as text-field state, and each edit is written back through that state's value. Dismissing the
 * dialog and pressing cancel both call closeReportMessageDialog, while the primary button calls
 * submitReportToMessage.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.common.modifier.focusOnFirstRender
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedModalDialog
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogHeader
import de.taldevel.trixnity.messenger.compose.view.util.inputFocusNavigation
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.ReportMessageViewModel

@Composable
fun MessageReport(reportToMessageViewModel: ReportMessageViewModel) {
    val i18n = get<I18nView>()
    val focusRequester = remember { FocusRequester() }
    // The text field reads and writes only this holder, so edits reach the view model only through
    // its value setter.
    val messageReportReason = reportToMessageViewModel.messageReportReason.collectAsTextFieldValueState()
    // Keying remember on the view model keeps the same lambda across recompositions and rebuilds
    // it only when a different view model is passed in.
    ThemedModalDialog(onDismissRequest = remember(reportToMessageViewModel) {
        {
            reportToMessageViewModel.closeReportMessageDialog()
        }
    }) {
        ModalDialogHeader { Text(i18n.reportMessageHeader()) }
        ModalDialogContent {
            // With minLines 3 and maxLines 5, the field starts three lines tall, grows to five,
            // and then scrolls.
            OutlinedTextField(
                value = messageReportReason.value,
                onValueChange = remember(messageReportReason) {
                    { value: TextFieldValue -> messageReportReason.value = value }
                },
                label = { Text(i18n.reportMessageLabel()) },
                minLines = 3,
                maxLines = 5,
                modifier = Modifier.inputFocusNavigation().focusOnFirstRender().fillMaxWidth()
            )
        }
        ModalDialogFooter {
            ThemedButton(
                onClick = remember(reportToMessageViewModel) { {
                    // Cancel runs the same call as dismissing the dialog from outside, so both
                    // exits behave alike.
                    reportToMessageViewModel.closeReportMessageDialog()
                } },
                style = MaterialTheme.components.commonButton,
            ) { Text(i18n.actionCancel()) }
            // This button calls only submitReportToMessage and does not call
            // closeReportMessageDialog here.
            ThemedButton(
                onClick = remember(reportToMessageViewModel) { {
                    reportToMessageViewModel.submitReportToMessage()
                } }, style = MaterialTheme.components.primaryButton
            ) { Text(i18n.reportMessage()) }
        }
    }
}
