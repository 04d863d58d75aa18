/*
 * Renders one entry of a lazy list of readers and reactions by index. The entry is cast to a
 * per-user reaction record and tied to the shared focusedItem state through the rovingFocusItem
 * modifier. It is then shown as a UserInfo row with the keys of its reactions, followed by a 5 dp
 * gap.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.core.model.UserId
import de.taldevel.trixnity.messenger.compose.view.common.modifier.rovingFocusItem
import de.taldevel.trixnity.messenger.viewmodel.util.EventReactions

/**
 * The lazy content of a user.
 */
internal class ReadersAndReactionsItem(
    private val items: List<Any?>,
    private val focusedItem: MutableState<UserId?>,
    private val onOpenUserProfile: (UserProfileRef) -> Unit,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val eventReaction = items[index]
        // Throws ClassCastException if the item at this index is not a ByUserInfo, so items must
        // hold only such entries.
        eventReaction as EventReactions.ByUserInfo
        val userId = eventReaction.sender
        // Both focus objects are keyed on the state and the entry, so recompositions reuse them
        // and rebuild them only when either one changes.
        val isFocused = remember(focusedItem, eventReaction) { IsFocusedUser(focusedItem, eventReaction) }
        val focus = remember(focusedItem, eventReaction) { FocusUserAction(focusedItem, eventReaction) }
        val modifier = Modifier.rovingFocusItem(isFocused, focus)
        UserInfo(userId, modifier, eventReaction.reactions.keys, onOpenUserProfile)
        Spacer(Modifier.height(5.dp))
    }
}
