/*
 * Loops over pointer events in the Main pass and turns mouse enter and exit events into show and
 * hide callbacks.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.PointerType

/**
 * Calls [showTooltip] when the mouse enters and [hideTooltip] when it leaves; other pointer types are ignored.
 */
internal suspend fun PointerInputScope.watchMouseEnterExit(
    showTooltip: () -> Unit,
    hideTooltip: () -> Unit,
) {
    awaitPointerEventScope {
        // This loop never ends on its own and stops only when the pointer input coroutine is
        // cancelled.
        while (true) {
            val event = awaitPointerEvent(pass = PointerEventPass.Main)
            // Only the first change's pointer type is checked, so touch and stylus events trigger
            // nothing.
            if (event.changes[0].type == PointerType.Mouse) {
                if (event.type == PointerEventType.Enter) showTooltip()
                if (event.type == PointerEventType.Exit) hideTooltip()
            }
        }
    }
}
