/*
 * Clears focus from whichever element holds it whenever the user taps the area this handler is
 * attached to.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class FocusClearingTapHandler(private val focusManager: FocusManager) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Passing true forces the focused element to give up focus.
        detectTapGestures(
            onTap = {
                focusManager.clearFocus(true)
            }
        )
    }
}
