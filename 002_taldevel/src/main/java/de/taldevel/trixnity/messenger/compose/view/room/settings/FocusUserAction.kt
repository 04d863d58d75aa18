package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.MutableState
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.viewmodel.util.EventReactions

/**
 * A class that sets the [focusedItem] to the userId of the provided item.
 */
internal class FocusUserAction(
    private val focusedItem: MutableState<UserId?>,
    private val eventReaction: EventReactions.ByUserInfo,
): () -> Unit {
    /**
     * All items write the same focusedItem, so focusing this sender replaces any earlier focus.
     */
    override fun invoke() {
        focusedItem.value = eventReaction.sender.userId
    }
}
