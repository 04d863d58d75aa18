/*
 * Suspending builder that turns platform media into a PDFReader or null, with an error-text
 * callback.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import de.taldevel.trixnity.client.media.PlatformMedia

interface PDFReaderFactory {
    suspend fun create(media: PlatformMedia, onError: (String) -> Unit): PDFReader?
}
