/*
 * Adapts RequestFocusOnPointerEvent into a PointerInputEventHandler so that it can run as a
 * pointer input block.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class RequestFocusPointerInputHandler(
    private val focusRequester: FocusRequester,
) : PointerInputEventHandler {
    /**
     * The awaitPointerEventScope call lasts as long as the handle loop, which never exits on its
     * own.
     */
    override suspend fun PointerInputScope.invoke(): Unit = awaitPointerEventScope {
        with(RequestFocusOnPointerEvent(focusRequester)) {
            handle()
        }
    }
}
