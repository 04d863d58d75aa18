/*
 * Creates a PDF reader for the given media and stores it in the supplied state.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.runtime.MutableState

import de.taldevel.trixnity.client.media.PlatformMedia
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView

internal suspend fun loadPdfReader(
    state: MutableState<PDFReader?>,
    factory: PDFReaderFactory,
    media: PlatformMedia,
    setError: (String) -> Unit,
    i18n: I18nView
) {
    // The onError callback turns a load failure into the localized could-not-be-loaded text passed
    // to setError.
    state.value = factory.create(media, onError = { setError(i18n.fileCouldNotBeLoaded()) })
}
