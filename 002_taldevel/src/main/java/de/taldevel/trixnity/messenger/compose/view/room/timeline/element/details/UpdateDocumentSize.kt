/*
 * Once the reader reports a document width, recomputes the render dpi from density and zoom, then
 * the on-screen document size from the box constraints.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.DpSize

internal fun updateDocumentSize(
    pdfReader: MutableState<PDFReader?>,
    density: Float,
    zoom: MutableState<Float>,
    dpi: MutableState<Float>,
    documentSize: MutableState<DpSize>,
    impl: PdfTimelineElementDetailsViewImpl,
    boxWithConstraintsScope: BoxWithConstraintsScope
) {
    // Nothing changes while documentWidth has no value.
    pdfReader.value?.documentWidth?.value?.let { docWidth ->
        // Upper bound for the document dpi, depending on the document width.
        val maxDocumentDpi = 1.0f / docWidth * 64.0f * 3600.0f
        val documentDpi = density * zoom.value
        // Example: with density 2, zoom 1.5 and width 10, the value is 30, which is below the cap
        // of 23040.
        val newDpi = (documentDpi * docWidth).coerceAtMost(maxDocumentDpi)
        dpi.value = newDpi

        val minScaledImageSizePixel = boxWithConstraintsScope.constraints
        documentSize.value = impl.calcSizeOnZoom(minScaledImageSizePixel, zoom.value, density)
    }
}
