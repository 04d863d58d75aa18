/*
 * Waits 200 milliseconds, then emits a page number onto the view's queue.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import kotlinx.coroutines.delay

internal suspend fun emitPageAfterDelay(
    impl: PdfTimelineElementDetailsViewImpl,
    page: Int,
) {
    delay(200)
    impl.queue.emit(page)
}
