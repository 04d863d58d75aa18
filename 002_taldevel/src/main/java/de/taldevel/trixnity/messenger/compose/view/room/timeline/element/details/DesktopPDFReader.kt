package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import de.taldevel.trixnity.client.media.PlatformMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.rendering.PDFRenderer

/** The desktop's PDF readers: PDFBox reads the loaded file; a file it can't read reaches onError. */
class DesktopPDFReaderFactory : PDFReaderFactory {
    override suspend fun create(media: PlatformMedia, onError: (String) -> Unit): PDFReader? = withContext(Dispatchers.IO) {
        runCatching { DesktopPDFReader(Loader.loadPDF(media.toByteArray())) }
            .onFailure { onError(it.message ?: it.toString()) }
            .getOrNull()
    }
}

/** Renders the pages of [document] one at a time; the document width is the first page's, in points. */
class DesktopPDFReader(private val document: PDDocument) : PDFReader {
    private val renderer = PDFRenderer(document)
    override val numOfPages = mutableStateOf(document.numberOfPages)
    override val documentWidth = mutableStateOf(if (document.numberOfPages > 0) document.getPage(0).cropBox.width.toInt() else null)

    override suspend fun getPage(pageId: Int, dpi: Float): ImageBitmap = withContext(Dispatchers.IO) {
        synchronized(document) { renderer.renderImageWithDPI(pageId, dpi) }.toComposeImageBitmap()
    }

    override fun onDispose() = synchronized(document) { document.close() }
}
