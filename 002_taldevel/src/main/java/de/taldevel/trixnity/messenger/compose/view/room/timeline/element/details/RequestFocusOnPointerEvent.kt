/*
 * Pointer loop that requests focus whenever any pointer is pressed or scrolls.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

internal class RequestFocusOnPointerEvent(
    private val focusRequester: FocusRequester,
) {
    suspend fun AwaitPointerEventScope.handle() {
        // Loops until the enclosing coroutine is cancelled.
        while (true) {
            // The Initial pass sees events before the children do, and nothing is consumed here,
            // so the children still handle every event.
            val event = awaitPointerEvent(PointerEventPass.Initial)
            event.changes.forEach {
                if (it.pressed || it.scrollDelta != Offset.Zero) {
                    focusRequester.requestFocus()
                }
            }
        }
    }

}
