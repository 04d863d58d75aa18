/*
 * Holds the building blocks shared by the file details dialogs: the header bar, the zoom buttons
 * and zoom gestures, and the PDF page indicator. The zoom buttons and the scroll-wheel handler
 * write the same MutableState<Float>. Both clamp it with the same bounds and step, so the zoom
 * always stays between 0.2 and 4. PageIndexCollector turns the indices of the visible list items
 * into the current PageNumber, and PageIndicatorDecorator lays out the page field next to the page
 * count.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.input.TextFieldDecorator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material.icons.filled.ZoomOut
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Zoom bounds and the factor of one zoom step. From zoom 1, one step in gives 1.25 and a second
 * gives 1.5625; from 4, a step in gives 5, which is clamped back to 4.
 */
private const val minZoom = 0.2f
private const val maxZoom = 4f
private const val zoomStep = 1.25f

/** The bar above a file in the details dialog: back, file name and size, indicators, buttons, save. */
@Composable
fun FileBasedDetailsHeader(
    element: RoomMessageTimelineElementViewModel.FileBased<*>,
    onSave: () -> Unit,
    onClose: () -> Unit,
    additionalIndicators: (@Composable RowScope.() -> Unit)?,
    additionalButtons: (@Composable RowScope.() -> Unit)?,
) {
    // Fetched once per composition and used for both content descriptions.
    val i18n = get<I18nView>()
    // The row fills the width so that the weighted title can take whatever space the buttons
    // leave.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Closing sits at the start of the bar, saving at the end.
        ThemedIconButton(onClick = onClose, style = MaterialTheme.components.darkIconButton) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = i18n.commonBack())
        }
        // weight(1f) gives the title the space left over, so the indicators and buttons keep their
        // size and a long name is cut with an ellipsis on one line.
        Text(
            "${element.name} (${element.size})",
            Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleMedium,
        )
        // Both slots are invoked with this RowScope, so their content can use row modifiers.
        // Either slot may be null, in which case it is skipped. Indicators come before the extra
        // buttons, and the save button is always the last item.
        additionalIndicators?.invoke(this)
        additionalButtons?.invoke(this)
        ThemedIconButton(onClick = onSave, style = MaterialTheme.components.darkIconButton) {
            Icon(Icons.Default.Download, contentDescription = i18n.downloadMessage())
        }
    }
}

/** Zoom out and zoom in by one step, within the bounds the pinch gesture keeps. */
@Composable
fun ZoomButtons(zoom: MutableState<Float>) {
    // Divides by the step. From 0.25, dividing by 1.25 gives 0.2, the lower bound; from 0.2 the
    // result 0.16 is clamped back to 0.2.
    ThemedIconButton(onClick = { zoom.value = (zoom.value / zoomStep).coerceIn(minZoom, maxZoom) }, style = MaterialTheme.components.darkIconButton) {
        Icon(Icons.Default.ZoomOut, contentDescription = "Zoom out")
    }
    // Multiplies by the step and clamps, so repeated clicks at 4 leave the zoom at 4.
    ThemedIconButton(onClick = { zoom.value = (zoom.value * zoomStep).coerceIn(minZoom, maxZoom) }, style = MaterialTheme.components.darkIconButton) {
        Icon(Icons.Default.ZoomIn, contentDescription = "Zoom in")
    }
}

/**
 * Focus on any press or scroll; while Ctrl or Meta is held, the scroll wheel zooms.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.zoomModifier(focusRequester: FocusRequester, canZoom: MutableState<Boolean>, zoom: MutableState<Float>) =
    this
        .focusRequester(focusRequester)
        .onPreviewKeyEvent(CtrlOrMetaKeyZoomHandler(canZoom))
        .focusable()
        .pointerInput(focusRequester) {
            // The handler runs inside the pointer event scope. Because focusRequester is the key,
            // the block restarts if a different requester is passed.
            awaitPointerEventScope { with(RequestFocusOnPointerEvent(focusRequester)) { handle() } }
        }
        .onPointerEvent(PointerEventType.Scroll) { event ->
            if (canZoom.value) {
                // Only the vertical delta of the first change counts; with no change it is 0,
                // which leaves the zoom unchanged.
                val delta = event.changes.firstOrNull()?.scrollDelta?.y ?: 0f
                // A negative delta multiplies by 1.25, a positive one divides by 1.25, and zero
                // uses factor 1. The size of the delta is ignored, so each scroll event moves
                // exactly one step.
                val factor = if (delta < 0) zoomStep else if (delta > 0) 1 / zoomStep else 1f
                // Clamped with the same bounds as ZoomButtons, so wheel and buttons can never push
                // the zoom outside 0.2 to 4.
                zoom.value = (zoom.value * factor).coerceIn(minZoom, maxZoom)
            }
        }

/** Takes the first visible page as the current page, without scrolling the list there. */
internal class PageIndexCollector(private val pageData: MutableState<PageNumber>) : FlowCollector<List<Int>> {
    /**
     * Called with the indices of the visible list items. The first index is taken as the current
     * page.
     */
    override suspend fun emit(value: List<Int>) {
        // An empty list, with no item visible, leaves the page unchanged.
        val first = value.firstOrNull() ?: return
        // Writing only when the index differs avoids a state change, and the recompositions it
        // would cause, on every emission with the same first page. For example, visible items [3,
        // 4] with current index 2 set PageNumber(3, scroll = false, …).
        if (first != pageData.value.pageIndex)
            pageData.value = PageNumber(first, scroll = false, updateIndexViaList = true)
    }
}

/** The page number field at its measured width, followed by "/ page count". */
internal fun PageIndicatorDecorator(inputFieldWidth: Dp, pageCount: Int?, textStyle: TextStyle) =
    TextFieldDecorator { innerTextField ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The inner text field is held at the given width, so the page number field does not
            // change size with its content.
            Box(Modifier.width(inputFieldWidth)) { innerTextField() }
            // While the page count is unknown (null) it shows as "/ ?".
            Text(" / ${pageCount ?: "?"}", style = textStyle)
        }
    }

/**
 * Internal entry points to the page indicator's previous and next icons.
 */
@Composable
internal fun PageIndicatorPreviousIcon() = previousPageIcon()

@Composable
internal fun PageIndicatorNextIcon() = nextPageIcon()
