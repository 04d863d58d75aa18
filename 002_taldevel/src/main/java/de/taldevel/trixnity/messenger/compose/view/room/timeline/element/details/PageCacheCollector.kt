/*
 * Handles each page number from the queue by recomputing the page cache size from the current
 * zoom, then asking the view to load that page at the given dpi.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

import kotlin.math.max
import kotlin.math.min

internal class PageCacheCollector(
    val pageCacheSize:MutableState<Int>,
    val zoom:MutableState<Float>,
    val impl: PdfTimelineElementDetailsViewImpl,
    val currentReader: PDFReader,
    val dpi: Float?,
    val lazyListState: LazyListState
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The cache shrinks as zoom grows: zoom 1 gives 8, zoom 1.5 gives 5 after truncation, zoom
        // 4 gives 2, which is raised to 3.
        val cacheSizeFactor = (8f / zoom.value)
        // Value range: 3..16
        pageCacheSize.value = max(3f, min(16f, cacheSizeFactor)).toInt()
        impl.loadImageWithDpi(currentReader, value, dpi, pageCacheSize.value, lazyListState)
    }
}
