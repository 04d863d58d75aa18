/*
 * Draws the reply preview above the message input. When the input view model holds a reply target
 * whose element is present, a full-width row shows that element through the timeline element
 * selector, filling the remaining width, followed by a cancel button. If either value is missing,
 * the method returns early and draws nothing.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementViewSelector
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.InputAreaViewModel

/** The message being replied to, above the text field, with a button that stops replying. */
class ReplyToAreaViewImpl : ReplyToAreaView {
    @Composable
    override fun ColumnScope.create(viewModel: InputAreaViewModel) {
        // Both flows are collected as state, so setting or clearing the reply target, or its
        // element arriving later, redraws the area.
        val replyTo = viewModel.replyTo.collectAsState().value ?: return
        val element = replyTo.element.collectAsState().value ?: return
        Row(Modifier.fillMaxWidth().padding(horizontal = MaterialTheme.messengerDpConstants.small), verticalAlignment = Alignment.CenterVertically) {
            // The interaction source is remembered so it survives recomposition. Weight 1 leaves
            // the close button its own width.
            get<TimelineElementViewSelector>().createReplyInSendMessage(replyTo, element, Modifier.weight(1f), remember { MutableInteractionSource() })
            IconButton(onClick = viewModel::cancelReply) { Icon(Icons.Default.Close, get<I18nView>().commonCancel()) }
        }
    }
}
