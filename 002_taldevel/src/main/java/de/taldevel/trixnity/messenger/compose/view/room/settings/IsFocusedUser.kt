package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.runtime.MutableState
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.viewmodel.util.EventReactions

/**
 * A class that outputs the state whether a userId is focused or not.
 */
internal class IsFocusedUser(
    private val focusedItem: MutableState<UserId?>,
    private val eventReaction: EventReactions.ByUserInfo,
) : () -> Boolean {
    /**
     * Reads the shared state on each call, so callers inside composition see later focus changes.
     */
    override fun invoke(): Boolean = focusedItem.value == eventReaction.sender.userId
}
