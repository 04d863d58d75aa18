/*
 * Sends every page number emitted on the view's queue to a PageCacheCollector, which resizes the
 * page cache and loads that page's image.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

/**
 * The Nothing return type means this can only end by exception or cancellation.
 */
internal suspend fun collectPageCache(
    impl: PdfTimelineElementDetailsViewImpl,
    pageCacheSize: MutableState<Int>,
    zoom: MutableState<Float>,
    currentReader: PDFReader,
    dpi: Float?,
    lazyListState: LazyListState
): Nothing =
    impl.queue.collect(
        PageCacheCollector(
            pageCacheSize,
            zoom,
            impl,
            currentReader,
            dpi,
            lazyListState
        )
    )
