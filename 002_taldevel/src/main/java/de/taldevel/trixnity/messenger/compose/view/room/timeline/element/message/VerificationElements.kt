/*
 * Draws verification events as one shared row: a shield icon, then text. A finished verification
 * shows the element's message as it is. A request puts the localized user verification label, a
 * colon and a space in front of the body.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.VerificationDoneTimelineElementViewModel

/** A finished verification in the timeline: the shield and the message. */
@Composable
fun VerificationDoneElement(holder: BaseTimelineElementHolderViewModel, element: VerificationDoneTimelineElementViewModel) {
    VerificationRow(element.message)
}

/** A request to verify a user, in the timeline. */
@Composable
fun UserVerification(holder: BaseTimelineElementHolderViewModel, element: RoomMessageTimelineElementViewModel.VerificationRequest) {
    // For example, a label L and a body B give the text "L: B".
    VerificationRow("${get<I18nView>().userVerification()}: ${element.body}")
}

/**
 * Both public elements use this row, so a change here changes how both kinds look.
 */
@Composable
private fun VerificationRow(text: String) {
    // The row is centered vertically, and a 10 dp spacer separates the icon from the text on one
    // line.
    Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
        // The shield has a null content description, so accessibility services read only the text
        // next to it.
        Icon(Icons.Default.Shield, null)
        Spacer(Modifier.size(10.dp))
        Text(text)
    }
}
