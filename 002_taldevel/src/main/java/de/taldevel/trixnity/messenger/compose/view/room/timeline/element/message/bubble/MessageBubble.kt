/*
 * Wraps message content in a bubble container and, outside previews, puts the reaction row below
 * it. MessageBubble owns the state its parts share: whether reactions are open, one interaction
 * source for the container, and a counter of delete requests that drives the redaction warning.
 * MessageBubbleActionMenu builds the element's actions with contextMenuActions and anchors the
 * menu button at the top end of the surrounding box.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.RedactionWarning
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.MessageReactionsView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.contextMenuActions
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.util.asTimelineElementHolder
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedActionMenu
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedActionMenuState
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel

/**
 * A timeline element in a bubble: own messages on one side, the others' on the other, with the element's action
 * menu and its reactions below. Asking to delete the message shows the redaction warning first where it is enabled.
 */
@Composable
fun MessageBubble(
    holder: BaseTimelineElementHolderViewModel,
    needsMaxWidth: Boolean = false,
    isPreview: Boolean = false,
    isMentioned: Boolean = false,
    index: Int,
    content: @Composable (showActionMenu: () -> Unit) -> Unit,
) {
    // The same reactionsOpen state goes to both the container and MessageReactionsView, so they
    // see the same value.
    val reactionsOpen = remember { mutableStateOf(false) }
    // Remembered once, so the container keeps the same interaction source across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    // counts the delete requests, so that each one shows the warning anew
    var redactionRequests by remember(holder) { mutableStateOf(0) }
    // The column keeps the reactions directly below the bubble.
    Column {
        // onRedact redacts at once only when the holder is a timeline element whose warning
        // setting is false. For an outbox holder the safe call gives null, and null == false is
        // false. In that case, and when the warning is enabled, the counter goes up instead, for
        // example from 0 to 1, which shows the warning.
        MessageBubbleContainer(
            holder = holder,
            needsMaxWidth = needsMaxWidth,
            reactionsOpen = reactionsOpen,
            additionalContextActions = {},
            isPreview = isPreview,
            isMentioned = isMentioned,
            interactionSource = interactionSource,
            index = index,
            onRedact = {
                val element = holder.asTimelineElementHolder()
                if (element?.redactionWarningIsEnabled?.value == false) element.redact() else redactionRequests++
            },
            content = content,
        )
        // Previews get no reaction row.
        if (!isPreview) get<MessageReactionsView>().create(holder, reactionsOpen, Modifier)
    }
    // The counter only goes up in this function, so once it is positive the warning stays
    // composed. It returns to 0 only when holder changes, because it is remembered with holder as
    // the key. A new key discards the state the previous RedactionWarning remembered.
    if (redactionRequests > 0) key(redactionRequests) { RedactionWarning(holder) }
}

/** The action menu of a bubble: its button at the top end, and the element's actions. */
@Composable
fun MessageBubbleActionMenu(
    holder: BoxScope,
    timelineElementHolder: BaseTimelineElementHolderViewModel,
    showActionMenu: MutableState<ThemedActionMenuState>,
    onShowMetadata: () -> Unit,
    onReaction: () -> Unit,
    hoverInteractionSource: MutableInteractionSource,
    actionMenuFocusState: MutableInteractionSource,
    onRedact: () -> Unit,
    additionalContextActions: @Composable (ColumnScope.(close: () -> Unit) -> Unit),
) {
    // The menu icon's description and contextMenuActions both use this I18nView.
    val i18n = get<I18nView>()
    // The actions are built on every composition from the element holder and the three callbacks.
    val actions = contextMenuActions(timelineElementHolder, i18n, onShowMetadata, onReaction, onRedact)
    // The first parameter is a BoxScope named holder. with(holder) is needed so that
    // Modifier.align can place the menu anchor at the box's top end.
    with(holder) {
        // Hover and focus come from two separate interaction sources that the caller passes in.
        ThemedActionMenu(
            hoverInteractionSource = hoverInteractionSource,
            focusInteractionSource = actionMenuFocusState,
            showActionMenu = showActionMenu,
            actions = actions,
            additionalContextActions = additionalContextActions,
            openActionMenuIcon = { Icon(Icons.Default.MoreVert, i18n.commonContextMenu()) },
            actionMenuAnchorModifier = Modifier.align(Alignment.TopEnd),
        )
    }
}
