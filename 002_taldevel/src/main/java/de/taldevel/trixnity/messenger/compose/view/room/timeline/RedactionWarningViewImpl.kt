/*
 * Shows a modal confirmation before a timeline message is redacted. The open flag is remembered
 * local state keyed to the holder and starts true, so a new holder opens the dialog again. Cancel,
 * dismiss and confirm all close it; only confirm also calls redact on the element.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedModalDialog
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel

/** Asks before the message is deleted: deleting redacts it, cancelling closes the dialog. */
class RedactionWarningViewImpl : RedactionWarningView {
    @Composable
    override fun create(holder: BaseTimelineElementHolderViewModel) {
        // Holders of any other type draw nothing.
        val element = holder as? TimelineElementHolderViewModel ?: return
        val i18n = get<I18nView>()
        var open by remember(holder) { mutableStateOf(true) }
        // Once closed, the dialog stays gone for this holder until create is called with a
        // different holder.
        if (!open) return
        ThemedModalDialog(onDismissRequest = { open = false }) {
            ModalDialogHeader { Text(i18n.redactionWarningQuestion()) }
            ModalDialogFooter {
                ThemedButton(onClick = { open = false }, style = MaterialTheme.components.commonButton) { Text(i18n.actionCancel()) }
                // open is set false before redacting, so the next composition drops the dialog
                // whatever redact does.
                ThemedButton(onClick = { open = false; element.redact() }, style = MaterialTheme.components.primaryButton) {
                    Text(i18n.redactMessage())
                }
            }
        }
    }
}
