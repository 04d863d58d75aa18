/*
 * Wraps a FocusRequester so that focus can be requested through a plain run call.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.ui.focus.FocusRequester

internal class RequestFocusAction(
    private val focusRequester: FocusRequester,
) {
    fun run() {
        focusRequester.requestFocus()
    }
}
