/*
 * Provides the small composables used in an element's details: a sub-heading, a user row that
 * reports the user's id on click, a list of reactors and readers, and a stack that shows an
 * element above its edits. ReadersAndReactions builds one UserInfo per reacting user and then one
 * per reader, and passes the same profile callback to each. MessageContentHistorySwitch draws the
 * receiver first and then each history entry that differs from it, through
 * TimelineElementViewSelector as previews, together with their positions.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.common.SmallSpacer
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementViewSelector
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.viewmodel.UserInfoElement
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.util.EventReactions

/** What opening a user's profile is given: the user's id. */
typealias UserProfileRef = UserId

/** A heading inside the details of an element. */
@Composable
fun SubHeading(text: String) {
    Text(text, Modifier.padding(vertical = MaterialTheme.messengerDpConstants.small), style = MaterialTheme.typography.titleSmall)
}

/** A user (name and id) with their reactions; a click opens the user's profile. */
@Composable
fun UserInfo(
    element: UserInfoElement,
    modifier: Modifier = Modifier,
    reactions: Set<String> = emptySet(),
    onClick: (UserProfileRef) -> Unit,
) {
    // The clickable comes before the padding, so the padded area also responds to clicks.
    Row(
        modifier.buttonPointerModifier().clickable { onClick(element.userId) }.padding(MaterialTheme.messengerDpConstants.small),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight lets the name column take the free width, which pushes the reactions to the
        // end of the row.
        Column(Modifier.weight(1f)) {
            Text(element.name, style = MaterialTheme.typography.bodyLarge)
            Text(element.userId.toString(), style = MaterialTheme.typography.bodySmall)
        }
        // The reactions are joined with spaces, and the text is left out when there are none.
        if (reactions.isNotEmpty()) Text(reactions.joinToString(" "))
    }
}

/** Who reacted to an element and who has read it. */
@Composable
fun ReadersAndReactions(
    reactions: EventReactions,
    readers: List<UserInfoElement>,
    scrollState: ScrollState,
    openUserProfile: (UserProfileRef) -> Unit,
) {
    Column {
        // All per-reaction lists are flattened and only the first entry for each user id is kept.
        // A user who reacted twice would otherwise get two rows. The row shows the reaction keys
        // of the entry that was kept.
        reactions.byReaction.values.flatten().distinctBy { it.sender.userId }.forEach { byUser ->
            UserInfo(byUser.sender, reactions = byUser.reactions.keys, onClick = openUserProfile)
        }
        SmallSpacer()
        // Readers come after the spacer and are not checked against the reactors, so a user can
        // appear in both parts.
        readers.forEach { UserInfo(it, onClick = openUserProfile) }
    }
}

/** The element as shown in the timeline, newest version; its earlier versions (edits) below it. */
@Composable
fun TimelineElementHolderViewModel.MessageContentHistorySwitch(history: List<TimelineElementHolderViewModel>) {
    val selector = get<TimelineElementViewSelector>()
    Column {
        (listOf(this@MessageContentHistorySwitch) + history.filter { it != this@MessageContentHistorySwitch }).forEachIndexed { index, holder ->
            val element by holder.element.collectAsState()
            // A holder whose element is still null draws nothing but still takes up its index.
            element?.let { selector.createAsPreview(holder, it, index) }
        }
    }
}
