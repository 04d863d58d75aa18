/*
 * Shows a PDF file message in a details dialog. The media is loaded, a PDFReader is created from
 * it with the bound PDFReaderFactory, and the pages are drawn in a lazy column. Pages asked for by
 * the list go through queue. loadImageWithDpi renders them at the current dpi into the snapshot
 * map cache, which the list reads, so a finished render redraws its page. State precedence in the
 * body: an error is shown first, then "preview not supported" when no factory is bound, then a
 * loading indicator until the reader exists. Zoom, dpi and document size are remembered states
 * that the launched effects update.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.getOrNull
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel
import io.ktor.http.ContentType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.reflect.KClass

/** Height of a page per width until the page is rendered (A4). */
private const val pageAspect = 1.414f

/**
 * Shows a PDF page by page with the bound PDFReaderFactory; pages are rendered at the dpi of the
 * zoom, a few around the visible ones kept in [cache]. Without a factory the preview is not
 * supported.
 */
class PdfTimelineElementDetailsViewImpl : PdfTimelineElementDetailsView {
    /**
     * The view claims every FileBased.File element; supportsMimeType narrows the choice to PDF
     * files.
     */
    override val supports: KClass<RoomMessageTimelineElementViewModel.FileBased.File> =
        RoomMessageTimelineElementViewModel.FileBased.File::class

    override fun supportsMimeType(mimeType: ContentType): Boolean = mimeType.match(ContentType.Application.Pdf)

    /** Pages asked for by the list, rendered one after another. */
    internal val queue = MutableSharedFlow<Int>(extraBufferCapacity = 64)

    /**
     * Maps each page index to its rendered image, the wall-clock time it was created and the
     * whole-number dpi it was rendered at. Because this is a snapshot state map, composition that
     * reads cache[page] recomposes when an entry is added or removed.
     */
    internal val cache = mutableStateMapOf<Int, PDFCacheEntry>()

    /** The box size in dp, scaled by the zoom. */
    internal fun calcSizeOnZoom(constraints: Constraints, zoom: Float, density: Float): DpSize =
        DpSize((constraints.maxWidth / density * zoom).dp, (constraints.maxHeight / density * zoom).dp)

    /** Renders the page unless it is cached at this dpi; then drops the oldest pages out of sight. */
    internal suspend fun loadImageWithDpi(
        reader: PDFReader,
        page: Int,
        dpi: Float?,
        cacheSize: Int,
        lazyListState: LazyListState,
    ) {
        // dpi starts at 0, so nothing renders until a positive dpi is set. The comparison uses
        // whole numbers: a page cached at dpi 72 is not rendered again for 72.8.
        if (dpi == null || dpi <= 0f || cache[page]?.dpi == dpi.toInt()) return
        // The new page is stored before eviction, so it counts toward the cache size. Each new
        // render replaces the page's earlier entry, including its creation time.
        cache[page] = PDFCacheEntry(System.currentTimeMillis(), reader.getPage(page, dpi), dpi.toInt())
        // Visible indices are read after rendering, so they reflect the list as it is now.
        val visible = lazyListState.layoutInfo.visibleItemsInfo.map { it.index }.toSet()
        // For example, 5 entries with cacheSize 3 give a surplus of 2. The two oldest entries that
        // are neither visible nor the page just rendered are removed. If too few entries qualify,
        // the cache stays above cacheSize.
        val surplus = cache.size - cacheSize
        if (surplus > 0) cache.entries.filter { it.key !in visible && it.key != page }
            .sortedBy { it.value.creationTime }.take(surplus).forEach { cache.remove(it.key) }
    }

    /**
     * Entry point of the dialog. All state below is remembered across recompositions and is reset
     * only when this composable leaves composition.
     */
    @Composable
    override fun create(
        element: RoomMessageTimelineElementViewModel.FileBased.File,
        onSave: () -> Unit,
        onClose: () -> Unit,
    ) {
        val i18n = get<I18nView>()
        // A factory may not be bound; in that case the body shows "preview not supported" unless
        // an error is present.
        val factory = getOrNull<PDFReaderFactory>()
        val media by element.loadMediaResult.collectAsState()
        val pdfReader = remember { mutableStateOf<PDFReader?>(null) }
        val error = remember { mutableStateOf<String?>(null) }
        val setError: (String) -> Unit = { error.value = it }
        val zoom = remember { mutableStateOf(1f) }
        val canZoom = remember { mutableStateOf(false) }
        // Stays at 0, and so blocks every render in loadImageWithDpi, until the size effect sets a
        // value.
        val dpi = remember { mutableStateOf(0f) }
        val documentSize = remember { mutableStateOf(DpSize.Zero) }
        // Starts at 3; this state is passed to collectPageCache together with the cache.
        val pageCacheSize = remember { mutableStateOf(3) }
        val lazyListState = rememberLazyListState()
        val horizontalScroll = rememberScrollState()
        val focusRequester = remember { FocusRequester() }
        val pageFocusRequester = remember { FocusRequester() }
        // The pixel density is read here, in composition, and passed to the size calculation.
        val density = LocalDensity.current.density

        // Runs again whenever the media result changes.
        LaunchedEffect(media) { LoadMediaIfMissing(media, element).run() }
        LaunchedEffect(element) { CollectLoadMediaErrors(element, setError, i18n).run() }
        // Keyed on both media and factory. It does nothing until a loaded media and a factory are
        // both present, and it restarts when either one changes.
        LaunchedEffect(media, factory) {
            val loaded = media
            if (loaded != null && factory != null) loadPdfReader(pdfReader, factory, loaded, setError, i18n)
        }
        // Tied to element. Its dispose part runs when the element changes or when the dialog
        // leaves composition.
        DisposableEffect(element) { ReaderDisposeEffect(pdfReader, this@PdfTimelineElementDetailsViewImpl) }

        // The onClose handed to the dialog first cancels the media download and then calls the
        // caller's onClose.
        FileBasedDetailsDialog(
            element,
            onSave = onSave,
            onClose = CancelDownloadMediaAction(element).let { cancel -> { cancel(); onClose() } },
            additionalIndicators = {
                PageIndicator(lazyListState, pdfReader.value?.numOfPages?.value, pageFocusRequester)
            },
            additionalButtons = { ZoomButtons(zoom) },
        ) {
            val reader = pdfReader.value
            val errorText = error.value
            // The order of the branches sets precedence. An error hides the pages even after the
            // reader exists, and a missing factory hides the loading indicator.
            when {
                errorText != null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(errorText, color = MaterialTheme.colorScheme.error)
                }

                factory == null -> previewNotSupported()
                reader == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column { pdfLoadingIndicator() }
                }

                else -> BoxWithConstraints(Modifier.fillMaxSize().zoomModifier(focusRequester, canZoom, zoom)) {
                    // The size is computed again when the document width, the zoom or the box
                    // constraints change.
                    LaunchedEffect(reader.documentWidth.value, zoom.value, constraints) {
                        updateDocumentSize(
                            pdfReader, density, zoom, dpi, documentSize,
                            this@PdfTimelineElementDetailsViewImpl, this@BoxWithConstraints,
                        )
                    }
                    // A change of reader or dpi cancels the running collection and starts a new
                    // one with the new dpi.
                    LaunchedEffect(reader, dpi.value) {
                        collectPageCache(this@PdfTimelineElementDetailsViewImpl, pageCacheSize, zoom, reader, dpi.value, lazyListState)
                    }
                    // Horizontal scroll lets pages zoomed wider than the box be scrolled sideways.
                    LazyColumn(Modifier.horizontalScroll(horizontalScroll), state = lazyListState) {
                        // The item count comes from the reader's page-count state. Each item's
                        // effect re-runs when its page or the dpi changes.
                        items(reader.numOfPages.value) { page ->
                            LaunchedEffect(page, dpi.value) { emitPageAfterDelay(this@PdfTimelineElementDetailsViewImpl, page) }
                            // Reading the state map here redraws this item once its render lands
                            // in the cache.
                            val image = cache[page]?.page
                            val pageModifier = Modifier.padding(4.dp).width(documentSize.value.width)
                            // A rendered page keeps the aspect ratio of its bitmap. An unrendered
                            // page gets a placeholder of width to height 1 / 1.414, so a 500 dp
                            // wide page reserves about 707 dp of height.
                            if (image != null) Image(image, null, pageModifier.aspectRatio(image.width.toFloat() / image.height))
                            else Box(pageModifier.aspectRatio(1 / pageAspect))
                        }
                    }
                }
            }
        }
    }
}
