/*
 * Shows a round send button for an attachment, pushed to the end of a full-width row. Its enabled
 * state follows the view model's sendEnabled flow, and both a click and the Enter key call send().
 * Focus goes to the button when it first appears, so Enter works without clicking it first.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.SendAttachmentViewModel

class SendAttachmentSendButtonViewImpl : SendAttachmentSendButtonView {
    @Composable
    override fun create(sendAttachmentViewModel: SendAttachmentViewModel) {
        val i18n = DI.get<I18nView>()
        // Collected as Compose state, so a change in the flow recomposes the button and also
        // updates the value the Enter handler reads.
        val sendEnabled by sendAttachmentViewModel.sendEnabled.collectAsState()
        // remember keeps one FocusRequester across recompositions, so the effect below targets the
        // same instance that is attached to the button.
        val focusRequester = remember { FocusRequester() }
        Row(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // With fill = false the weighted spacer takes the leftover width, which pushes the
            // button to the right even though the arrangement is Start.
            Spacer(Modifier.fillMaxWidth().weight(1f, false))
            Button(
                onClick = { sendAttachmentViewModel.send() },
                modifier =
                    Modifier.size(40.dp).buttonPointerModifier().onKeyEvent {
                        // Enter sends the attachment while sending is enabled
                        if (it.key == Key.Enter) {
                            // Returning true consumes Enter once send() has run; returning false
                            // lets Enter pass on while sending is disabled.
                            if (sendEnabled) sendAttachmentViewModel.send().let { true } else false
                        } else {
                            false
                        }
                    }.focusable(true).focusRequester(focusRequester),
                enabled = sendEnabled,
                shape = CircleShape,
                contentPadding = PaddingValues(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
            ) {
                Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = i18n.inputAreaSend())
            }
        }

        // Keyed on Unit, this runs once, after the composition is applied. By then the
        // focusRequester modifier is attached to the button.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
    }
}
