/*
 * Turns Enter, numpad Enter and Space into a selection gesture. A KeyDown records a Press in a
 * remembered map and emits it to the interaction source. The matching KeyUp removes that Press,
 * emits a Release for it and calls onSelect. A handled event returns true, which consumes it; any
 * other event returns false.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import de.taldevel.trixnity.messenger.compose.view.common.modifier.customOnKeyEvent
import kotlinx.coroutines.launch

private val keys = setOf(Key.Enter, Key.NumPadEnter, Key.Spacebar)

@Composable
internal fun Modifier.customKeySelect(
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    enabled: Boolean = true,
    onSelect: () -> Unit
): Modifier {
    // keys currently held down; repeated KeyDown events for them are not handled again
    val pressedKeys = remember { mutableMapOf<Key, PressInteraction.Press>() }
    return this.customOnKeyEvent { event ->
        when (event.type) {
            KeyEventType.KeyDown -> {
                if (enabled && keys.contains(event.key)) {
                    if (pressedKeys.containsKey(event.key)) {
                        // A repeated KeyDown for a held key returns false, so it passes on
                        // unconsumed and no second Press is emitted.
                        false
                    } else {
                        val interaction = PressInteraction.Press(Offset.Unspecified)
                        pressedKeys[event.key] = interaction
                        // tryEmit returns false when it cannot deliver at once. The same
                        // interaction is then emitted from a launched coroutine, so it may arrive
                        // after this handler has returned.
                        val emitInteractionResult = interactionSource.tryEmit(interaction)
                        if (!emitInteractionResult) {
                            launch { interactionSource.emit(interaction) }
                        }
                        true
                    }
                } else {
                    // While disabled, or for any other key, the event is not consumed.
                    false
                }
            }

            KeyEventType.KeyUp -> {
                if (enabled && keys.contains(event.key)) {
                    // A Release and onSelect follow only a recorded Press, so a KeyUp whose
                    // KeyDown came elsewhere or while disabled selects nothing.
                    pressedKeys.remove(event.key)?.let { press ->
                        val interaction = PressInteraction.Release(press)
                        val emitInteractionResult = interactionSource.tryEmit(interaction)
                        if (!emitInteractionResult) {
                            launch { interactionSource.emit(interaction) }
                        }
                        onSelect()
                    }
                    // A selection-key KeyUp is consumed even when no Press was recorded for it.
                    true
                } else {
                    false
                }
            }

            else -> false
        }
    }
}
