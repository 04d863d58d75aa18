/*
 * Catches key-down events before the field sees them: Tab and Shift+Tab move focus via the focus
 * manager, and Enter calls onEnter when allowed; handled keys return true and never reach the
 * field.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager

@Composable
fun TabInTextField(
    canEnter: Boolean,
    onEnter: () -> Unit,
): Modifier {
    val focusManager = LocalFocusManager.current

    // Rebuilt only when the focus manager, canEnter or onEnter changes.
    return Modifier.onPreviewKeyEvent(remember(focusManager, canEnter, onEnter) {
        ({ event: KeyEvent ->
            if (event.type == KeyEventType.KeyDown) {
                // Shift+Tab must be tested first, since the plain Tab branch would also match it.
                if (event.key == Key.Tab && event.isShiftPressed) {
                    focusManager.moveFocus(FocusDirection.Previous)
                    true
                } else if (event.key == Key.Tab) {
                    focusManager.moveFocus(FocusDirection.Next)
                    true
                } else if (event.key == Key.Enter) {
                    if (canEnter) {
                        onEnter()
                    }
                    // Consumed even when canEnter is false, so Enter never reaches the field.
                    true
                } else false

            } else false
        })
    })
}
