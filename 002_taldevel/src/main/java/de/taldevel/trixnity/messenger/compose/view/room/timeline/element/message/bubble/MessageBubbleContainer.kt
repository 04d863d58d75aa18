/*
 * Wraps one timeline message in a themed bubble, choosing the error, own or other style and
 * drawing a small triangular tail at the top corner when the message starts a run by the same
 * sender. The holder's flows are collected into Compose state, and that state feeds the modifiers
 * and the ThemedSurface. Unless this is a preview, the surface hosts MessageBubbleActionMenu, and
 * it always hosts MessageBubbleContent. The remembered showActionMenu state is shared by three
 * parts: the long-press handler, the menu itself and the content's callback, and any of them can
 * anchor the menu.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble

import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.CollectionItemInfo
import androidx.compose.ui.semantics.collectionItemInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.pointerMoveFilter
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.TimelineElementViewSelector
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.util.asOutboxElementHolder
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedActionMenuState
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.BaseTimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel

@Composable
fun MessageBubbleContainer(
    holder: BaseTimelineElementHolderViewModel,
    needsMaxWidth: Boolean,
    reactionsOpen: MutableState<Boolean>,
    additionalContextActions: @Composable (ColumnScope.(close: () -> Unit) -> Unit),
    isPreview: Boolean,
    isMentioned: Boolean,
    interactionSource: MutableInteractionSource,
    index: Int,
    onRedact: () -> Unit,
    content: @Composable (() -> Unit) -> Unit,
) {
    // Only outbox holders carry a send error, so for other holders sendError stays null and the
    // normal style is used.
    val outboxElementHolder = holder.asOutboxElementHolder()
    val sendError = outboxElementHolder?.sendError?.collectAsState()?.value

    // Comparing with true turns a null value into false, so no tail is drawn until the flow
    // reports the first position.
    val isFirstInUserSequence = holder.isFirstInUserSequence().collectAsState().value == true


    val showActionMenu = remember { mutableStateOf<ThemedActionMenuState>(ThemedActionMenuState.Closed) }
    val hoverMessage = remember { mutableStateOf(false) }

    val i18n = get<I18nView>()
    val element = holder.element.collectAsState().value
    val sender = holder.sender.collectAsState().value
    val timelineElementViewSelector = get<TimelineElementViewSelector>()

    val byMe = holder.isByMe
    // The padding goes on the side where the tail is drawn: end for own messages, start for
    // others. Scaled by 8dp, the tail reaches 8dp past the bubble edge, so it stays inside this
    // padding.
    val messagePadding = remember(byMe) { if (holder.isByMe) Modifier.padding(end = 8.dp) else Modifier.padding(start = 8.dp) }
    // A send error takes precedence over ownership, so a failed own message gets the error style.
    val messageBubbleStyle =
        if (sendError != null)
            MaterialTheme.components.messageBubbleError
        else
            if (holder.isByMe) MaterialTheme.components.messageBubbleOwn
            else MaterialTheme.components.messageBubbleOther

    // Previews get no hover or long-press handling, so they cannot open the action menu.
    val actionMenuModifier =
        if (isPreview) {
            Modifier
        } else {
            Modifier.pointerMoveFilter(
                onEnter = {
                    hoverMessage.value = true;
                    true
                },
                onExit = {
                    hoverMessage.value = false;
                    true
                }
            ).pointerInput(holder) {
                // Because pointerInput is keyed on holder, gesture detection restarts when the
                // bubble is reused for another holder.
                detectTapGestures(onLongPress = { showActionMenu.value = ThemedActionMenuState.Anchored })
                size
            }
        }

    Box(modifier = actionMenuModifier) {

        val focusInteractionSource = remember { MutableInteractionSource() }
        val hoverInteractionSource = remember { MutableInteractionSource() }
        val actionMenuFocusState = remember { MutableInteractionSource() }
        // The keyboard focus state is passed to ThemedSurface as isFocused.
        val hasFocus = focusInteractionSource.collectIsFocusedAsState().value

        // The label reads as an optional mention notice, then the sender's name (or the unknown
        // fallback), the time in parentheses and the element's own label once loaded. The mention
        // notice is only added for other people's messages.
        val a11yLabel = buildAnnotatedString {
            if (!holder.isByMe && isMentioned)
                append(i18n.userWasMentioned() + " ")
            append(sender?.name ?: i18n.commonUnknown())
            append(" (" + holder.formattedTime + "): ")
            if (element != null) {
                append(timelineElementViewSelector.a11yLabel(element = element, i18n = i18n))
            }
        }

        ThemedSurface(
            modifier = Modifier
                .then(messagePadding)
                .drawWithCache {
                    // The check runs at draw time, and the tail uses the bubble's own style colour
                    // so both look like one shape.
                    onDrawBehind { if (isFirstInUserSequence) drawChatEdge(holder.isByMe, messageBubbleStyle.color) }
                }
                .focusable(true, focusInteractionSource)
                .hoverable(hoverInteractionSource)
                .semantics {
                    // The arguments are row index, row span 1, column 0 and column span 1, which
                    // places each bubble at its own row in a one-column list for screen readers.
                    collectionItemInfo = CollectionItemInfo(index, 1, 0, 1)
                    text = a11yLabel
                },
            style = messageBubbleStyle,
            isFocused = hasFocus
        ) {
            // Previews skip the menu entirely, matching the missing gesture handlers above.
            if (!isPreview)
                MessageBubbleActionMenu(
                    holder = this@ThemedSurface,
                    timelineElementHolder = holder,
                    showActionMenu = showActionMenu,
                    onShowMetadata = { (holder as? TimelineElementHolderViewModel)?.openTimelineElementMetadata() },
                    onReaction = { reactionsOpen.value = true },
                    hoverInteractionSource = hoverInteractionSource,
                    actionMenuFocusState = actionMenuFocusState,
                    onRedact = onRedact,
                    additionalContextActions = additionalContextActions,
                )

            MessageBubbleContent(
                holder = holder,
                needsMaxWidth = needsMaxWidth,
                isMentioned = isMentioned,
                showActionMenu = { showActionMenu.value = ThemedActionMenuState.Anchored },
                content = content
            )
        }

    }

}

// Unit triangle pointing down, scaled up when drawn at the bubble's top corner
private val ChatEdge = Path().apply {
    // The vertices (-1,0), (0,1) and (1,0) make a triangle two units wide along the top edge, with
    // its apex one unit below, centred on the origin.
    moveTo(-1f, 0f)
    lineTo(0f, 1f)
    lineTo(1f, 0f)
    close()
}

/**
 * The tail is scaled to 8dp in pixels; at density 2 that is 16px, giving a triangle 32px wide and
 * 16px tall. Scaling pivots on Offset.Zero so the path's origin stays on the corner: x =
 * size.width for own messages and x = 0 otherwise.
 */
fun DrawScope.drawChatEdge(isByMe: Boolean, color: Color) {
    val scale = 8.dp.toPx()

    if (isByMe)
        translate(left = size.width) {
            withTransform({ scale(scaleX = scale, scaleY = scale, pivot = Offset.Zero) }) {
                drawPath(path = ChatEdge, color = color)
            }
        }
    else
        withTransform({ scale(scaleX = scale, scaleY = scale, pivot = Offset.Zero) }) {
            drawPath(path = ChatEdge, color = color)
        }
}
