/*
 * Forwards the file element's media load errors to setError as a localized message, through
 * SetErrorOnLoadFailure.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel

internal class CollectLoadMediaErrors(
    private val element: RoomMessageTimelineElementViewModel.FileBased.File,
    private val setError: (String) -> Unit,
    private val i18n: I18nView
) {

    suspend fun run() {
        // Suspends while the flow is being collected, so this must be called from a coroutine.
        element.loadMediaError.collect(SetErrorOnLoadFailure(setError, i18n))
    }
}
