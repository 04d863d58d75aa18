/*
 * Renders the header of the attachment-sending screen: a localized title, a cancel button pushed
 * to the right edge, then a full-width divider and a 20dp gap below. The view model's sendEnabled
 * and error flows are collected as Compose state, so the header recomposes whenever either
 * changes. Pressing the button calls cancel() on the same view model.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.SendAttachmentViewModel

class SendAttachmentTitleViewImpl : SendAttachmentTitleView {
    @Composable
    override fun create(sendAttachmentViewModel: SendAttachmentViewModel) {
        val i18n = get<I18nView>()
        val sendEnabled = sendAttachmentViewModel.sendEnabled.collectAsState().value
        // Only the presence of an error matters here; its content is ignored.
        val errorHappened = sendAttachmentViewModel.error.collectAsState().value != null
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(i18n.sendAttachmentTitle(), Modifier.padding(start = 20.dp), style = MaterialTheme.typography.titleMedium)
            // With weight and fill=false, this spacer takes the row's leftover width, which keeps
            // the cancel button at the end.
            Spacer(Modifier.fillMaxWidth().weight(1f, false))
            Tooltip(
                tooltip = { Text(i18n.commonCancel()) }
            ) {
                // Cancel is clickable while sending is enabled or once an error is set; with
                // sendEnabled false and no error, it is disabled.
                ThemedIconButton(
                    onClick = { sendAttachmentViewModel.cancel() },
                    modifier = Modifier.padding(8.dp),
                    enabled = sendEnabled || errorHappened,
                    style = MaterialTheme.components.commonIconButton
                ) {
                    Icon(Icons.Outlined.Cancel, contentDescription = i18n.commonCancel())
                }
            }
        }
        // The divider and spacer sit outside the Row, so they stack below the header in the
        // caller's layout.
        HorizontalDivider(Modifier.fillMaxWidth())
        Spacer(Modifier.size(20.dp))
    }
}
