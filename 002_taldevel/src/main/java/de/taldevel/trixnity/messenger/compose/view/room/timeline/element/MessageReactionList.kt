package de.taldevel.trixnity.messenger.compose.view.room.timeline.element

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddReaction
import androidx.compose.material.icons.filled.Close
import androidx.compose.foundation.clickable
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedFilterChip
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.viewmodel.util.EventReactions

/**
 * The reactions to a message, most used first: one chip per reaction with its count, selected where the user reacted
 * with it ([ownReactions]); a click adds the user's reaction, the close symbol of a selected chip takes it back. The
 * last button opens the emoji selector.
 */
@Composable
fun MessageReactionList(
    reactionList: List<String>,
    reactions: Map<String, List<EventReactions.ByUserInfo>>,
    addReaction: (String) -> Unit,
    removeReaction: (String) -> Unit,
    openEmojiSelector: () -> Unit,
    modifier: Modifier = Modifier,
    ownReactions: Set<String> = emptySet(),
) {
    if (reactionList.isEmpty()) return
    FlowRow(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        reactionList.forEach { emoji ->
            ThemedFilterChip(
                selected = emoji in ownReactions,
                onClick = { addReaction(emoji) },
                label = { Text("$emoji ${reactions[emoji]?.size ?: 0}") },
                trailingIcon = if (emoji !in ownReactions) null else {
                    { Icon(Icons.Default.Close, get<I18nView>().commonRemove(), Modifier.clickable { removeReaction(emoji) }) }
                },
            )
        }
        ThemedIconButton(openEmojiSelector) { Icon(Icons.Default.AddReaction, get<I18nView>().reactMessage()) }
    }
}
