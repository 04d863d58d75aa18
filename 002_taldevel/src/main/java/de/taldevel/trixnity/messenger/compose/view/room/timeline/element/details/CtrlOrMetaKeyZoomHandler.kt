/*
 * Key event handler that sets canZoom to whether Ctrl or Meta is currently held.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed

internal class CtrlOrMetaKeyZoomHandler(
    private val canZoom: MutableState<Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        // The flag is overwritten on every event, so any key event that carries neither modifier
        // clears it.
        canZoom.value = keyEvent.isCtrlPressed || keyEvent.isMetaPressed
        // the event is never consumed
        return false
    }
}
