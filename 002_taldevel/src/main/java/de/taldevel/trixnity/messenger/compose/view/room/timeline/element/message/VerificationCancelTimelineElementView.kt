/*
 * Renders a timeline entry for a user verification that was cancelled. It shows a bold heading
 * naming who started the verification, with a fallback label when that user is not known, and
 * below it an error-tinted cancel icon next to the cause of the cancellation. The starter is
 * observed from the view model, so the heading updates when that value arrives or changes. The
 * interface at the end types timeline views for this element's view model.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.SportsScore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.UserInfoElement
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.VerificationCancelTimelineElementViewModel
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementView

@Composable
internal fun VerificationCancelElement(
    holder: BaseTimelineElementHolderViewModel,
    element: VerificationCancelTimelineElementViewModel
) {
    // Every label and icon description in this element comes from this localisation object, which
    // is fetched from DI.
    val i18n = DI.get<I18nView>()
    // Collecting as state subscribes this composable, so a later value triggers recomposition;
    // while the value is null, the heading uses the unknown label.
    val verificationStartedBy: UserInfoElement? = element.verificationStartedBy.collectAsState().value

    // Neither Text call sets a font size, so both inherit these 12 sp.
    ProvideTextStyle(value = TextStyle(fontSize = 12.sp)) {
        // The clip comes before the padding, so the rounded 8 dp shape clips the whole box and the
        // 20 dp inset lies inside it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .padding(20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The empty description marks the shield as decorative for accessibility
                    // services.
                    Icon(Icons.Default.Shield, "")
                    Spacer(Modifier.size(10.dp))
                    // Weight 1f gives the heading all width left in the row, so the finish icon
                    // stays at the row's end; the end padding keeps 10 dp between the two.
                    Text(
                        i18n.userVerificationStarted(verificationStartedBy?.name ?: i18n.commonUnknown()),
                        modifier = Modifier.weight(1f).padding(end = 10.dp),
                        fontWeight = FontWeight.Bold,
                    )
                    Icon(Icons.Default.SportsScore, i18n.userVerificationDone())
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.Cancel, i18n.userVerificationNotSuccessful(), tint = MaterialTheme.colorScheme.error)
                    Spacer(Modifier.size(10.dp))
                    // The cause is read directly from the element, not observed, so it is drawn as
                    // it is at each recomposition.
                    Text(element.cause)
                }
            }
        }
    }
}

/** Shows one kind of timeline element. */
interface VerificationCancelTimelineElementView : TimelineElementView<VerificationCancelTimelineElementViewModel>
