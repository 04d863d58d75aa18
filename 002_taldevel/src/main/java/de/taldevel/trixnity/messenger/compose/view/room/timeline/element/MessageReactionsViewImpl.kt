/*
 * Shows a message's reactions as a sorted list and an emoji picker popup, linked by the shared
 * reactionsOpen flag: the list's selector button sets it true, and dismissing or picking in the
 * popup sets it false. Reaction data is read from the view model's reactions state, and every add
 * or remove goes back to that same view model.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.common.EmojiPopup
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.util.EventReactions

class MessageReactionsViewImpl : MessageReactionsView {
    
    @Composable
    override fun create(
        timelineElementHolderViewModel: BaseTimelineElementHolderViewModel,
        reactionsOpen: MutableState<Boolean>,
        modifier: Modifier,
    ) {
        // Only this view model type offers reactions and add or remove, so for any other holder
        // nothing is drawn, not even the popup.
        if (timelineElementHolderViewModel !is TimelineElementHolderViewModel) return
        val eventReactions = timelineElementHolderViewModel.reactions.collectAsState().value
        // A null reactions value counts as no reactions, giving an empty list and an empty own
        // set.
        val reactions = eventReactions?.byReaction ?: emptyMap()
        // Orders emoji keys by how many reacted, most first; for example counts 1, 3, 2 put the
        // 3-count emoji first. The order is rebuilt only when the map changes.
        val reactionList = remember(reactions) { reactions.entries.sortedByDescending { it.value.size }.map { it.key } }
        val onDismiss = remember(reactionsOpen) { { reactionsOpen.value = false } }
        val onSelect =
            remember(reactionsOpen, timelineElementHolderViewModel) { { emoji: String ->
                reactionsOpen.value = false
                timelineElementHolderViewModel.addReaction(emoji)
            } }
        EmojiPopup(
            isOpen = reactionsOpen.value,
            onDismiss = onDismiss,
            onSelect = onSelect,
            isByMe = timelineElementHolderViewModel.isByMe,
        )

        MessageReactionList(
            reactionList = reactionList,
            reactions = reactions,
            addReaction = remember(timelineElementHolderViewModel) { { emoji -> timelineElementHolderViewModel.addReaction(emoji) } },
            removeReaction = remember(timelineElementHolderViewModel) { { emoji -> timelineElementHolderViewModel.removeReaction(emoji) } },
            openEmojiSelector = remember(reactionsOpen) { { reactionsOpen.value = true } },
            modifier = modifier,
            ownReactions = eventReactions?.own.orEmpty(),
        )
    }
}
