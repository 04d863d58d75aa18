/*
 * On disposal, calls onDispose on the current PDF reader, if one was loaded, and then clears the
 * view's page cache.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

internal class ReaderDisposeEffect(
    val pdfReader: MutableState<PDFReader?>,
    val impl: PdfTimelineElementDetailsViewImpl,
) : DisposableEffectResult {
    override fun dispose() {
        val reader = pdfReader.value

        reader?.onDispose()
        // This runs even when no reader exists.
        impl.cache.clear()
    }
}
