/*
 * Builds a clickable modifier chain from one shared interaction source, so focus, hover, press and
 * key interactions all feed the same stream. Focus and hover come first, then accessibility
 * semantics, then tap gestures. After those, the interaction source and onClick go to
 * customKeySelect, and the interaction source and indication go to customIndication. The onFocus
 * modifier is appended only while the element is focused. Every handler checks enabled before
 * running a callback.
 */
package de.taldevel.trixnity.messenger.compose.view.common.modifier

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics

import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.common.customIndication
import de.taldevel.trixnity.messenger.compose.view.common.customKeySelect

/**
 * A combination of [clickable] and [selectable] that supports enter key clicks.
 * Be aware that the Space key is already only "clicked" by default.
 */
@Composable
fun Modifier.customClickable(
    focusRequester: FocusRequester = remember { FocusRequester() },
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    indication: IndicationNodeFactory? = ripple(),
    enabled: Boolean = true,
    role: Role? = null,
    onFocus: Modifier? = null,
    onLongClickLabel: String? = null,
    onLongClick: (() -> Unit)? = null,
    onDoubleClick: (() -> Unit)? = null,
    onClickLabel: String? = null,
    onClick: () -> Unit,
): Modifier {
    // Reads the focus interactions that focusable below emits on the same source, and decides
    // whether onFocus is applied.
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The requester is attached to this node, so requestFocus calls in the gesture handlers move
    // focus here.
    val focusClickable = focusRequester(focusRequester)
        .focusable(enabled, interactionSource)
        .hoverable(interactionSource, enabled)
    // The block is rebuilt only when one of the keys changes; onDoubleClick has no semantics
    // action.
    val semanticsModifier =
        remember<SemanticsPropertyReceiver.() -> Unit>(role, onClickLabel, onClick, onLongClick, onLongClickLabel, enabled) {
            {
                if (role != null) {
                    this.role = role
                }
                if (!enabled) {
                    disabled()
                }
                // the semantics read like a specialized ".onClick()" extension:
                onClick(label = onClickLabel) { if (enabled) onClick(); enabled }
                // A long-click action is exposed only when a callback exists, so it is not
                // announced otherwise.
                if (onLongClick != null) {
                    onLongClick(label = onLongClickLabel) { if (enabled) onLongClick(); enabled }
                }
            }
        }
    val pointerInputHandlers = remember(
        enabled,
        onDoubleClick,
        focusRequester,
        onLongClick,
        interactionSource,
        onClick
    ) {
        // press events are forwarded to the interaction source so indications react to them
        PointerInputEventHandler {
            detectTapGestures(
                onDoubleTap = if (enabled && onDoubleClick != null) {
                    {
                        focusRequester.requestFocus()
                        onDoubleClick()
                    }
                } else {
                    null
                },
                onLongPress = if (enabled && onLongClick != null) {
                    {
                        focusRequester.requestFocus()
                        onLongClick()
                    }
                } else {
                    null
                },
                onPress = { pressPoint ->
                    if (enabled) {
                        // Focus is requested on every enabled press, before any tap, double-tap or
                        // long-press callback runs.
                        focusRequester.requestFocus()
                        val press = PressInteraction.Press(pressPoint)
                        interactionSource.emit(press)
                        // tryAwaitRelease suspends until the pointer goes up (true) or the gesture
                        // is cancelled (false). Each emitted Press thus gets a matching Release or
                        // Cancel, and the source never stays pressed.
                        val event = when (tryAwaitRelease()) {
                            true -> PressInteraction.Release(press)
                            false -> PressInteraction.Cancel(press)
                        }
                        interactionSource.emit(event)
                    }
                },
                onTap = {
                    if (enabled) {
                        // Runs only for a plain tap that the double-tap or long-press handlers did
                        // not claim.
                        onClick()
                    }
                }
            )
        }
    }
    // An onFocus of null while focused falls back to the empty Modifier, which adds nothing.
    val onFocusModifier = if (isFocused) {
        onFocus ?: Modifier
    } else {
        Modifier
    }

    // Semantics and pointer input sit after focusable and hoverable, and the focus-only modifier
    // is appended last.
    return focusClickable
        .semantics(properties = semanticsModifier)
        .pointerInput(Unit, pointerInputHandlers)
        .customKeySelect(interactionSource, enabled, onClick)
        .customIndication(interactionSource, indication)
        .buttonPointerModifier(enabled)
        .then(onFocusModifier)
}
