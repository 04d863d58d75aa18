/*
 * Shows a page indicator for a scrolling PDF list: a previous button, an editable page number and
 * a next button. One shared pageData state holds the current zero-based index. The buttons and the
 * text field write it, and an effect scrolls the list and rewrites the field whenever the index or
 * page count changes. A second effect hands each change in the first visible list item to
 * PageIndexCollector together with pageData. The field shows the index plus one, or 0 while the
 * page count is unknown.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.then
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.math.log10

interface PdfTimelineElementDetailsView :
    TimelineElementDetailsView<RoomMessageTimelineElementViewModel.FileBased.File>

@Composable
internal fun PageIndicator(
    lazyListState: LazyListState,
    pageCount: Int?,
    focusRequester: FocusRequester
) {
    val measurer = rememberTextMeasurer()
    val textStyle = MaterialTheme.typography.headlineSmall.copy(color = Color.LightGray, textAlign = TextAlign.Right)
    val textFieldState = rememberTextFieldState()
    val pageData = remember { mutableStateOf(PageNumber(0, scroll = false, updateIndexViaList = true)) }
    val density = LocalDensity.current
    /**
     * Recomputed only when pageCount changes. It measures a run of zeros in the indicator style,
     * so the field is wide enough for the longest page number.
     */
    val inputFieldWidth = remember(pageCount) {
        // room for one digit more than the page count has
        val nDigits = log10((pageCount ?: 1).toFloat()).toInt() + 2
        val measuredWidth = measurer.measure("0".repeat(nDigits), textStyle, density = density).size.width
        // Dividing the measured pixels by density gives dp. For example, 60 px at density 2 is 30
        // dp.
        with(density) { Dp(measuredWidth.toFloat()) / density.density }
    }

    /**
     * Keyed on Unit, so the collector starts once for this composable. The flow emits only when
     * the first visible index changes, not on every layout pass.
     */
    LaunchedEffect(Unit) {
        snapshotFlow { lazyListState.layoutInfo.visibleItemsInfo.map { it.index } }
            .distinctUntilChanged { a, b -> a.firstOrNull() == b.firstOrNull() }
            .collect(PageIndexCollector(pageData))
    }

    /**
     * Reruns when the index or the page count changes. Only updates that request scrolling move
     * the list; updates with scroll=false just refresh the text.
     */
    LaunchedEffect(pageData.value.pageIndex, pageCount) {
        if (pageData.value.scroll) {
            lazyListState.scrollToItem(pageData.value.pageIndex)
        }
        textFieldState.edit {
            // Index 4 displays as 5.
            replace(0, length, if (pageCount != null) (pageData.value.pageIndex + 1).toString() else "0")
        }
    }

    Surface(
        modifier = Modifier.focusRequester(focusRequester).focusable(),
        shape = MaterialTheme.shapes.medium,
        color = Color.DarkGray
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val previousEnabled = pageData.value.pageIndex > 0
            IconButton(
                modifier = Modifier.buttonPointerModifier(),
                enabled = previousEnabled,
                onClick = {
                    if (pageData.value.pageIndex > 0) {
                        pageData.value = PageNumber(pageData.value.pageIndex - 1, scroll = true, updateIndexViaList = true)
                    }
                }) {
                PageIndicatorPreviousIcon()
            }

            val lineLimits = TextFieldLineLimits.SingleLine
            val cursorBrush = SolidColor(Color.LightGray)
            // Rebuilt when pageCount or the list state changes, so the lambda always uses the
            // current bounds.
            val numberInput = remember(pageCount, lazyListState) {
                InputTransformation {
                    // Empty text is kept as typed, so the user can clear the field before entering
                    // a new number.
                    if (toString() == "") return@InputTransformation
                    // Non-numeric text yields null and is reverted. Numbers are clamped to
                    // 1..pageCount, so 99 with 40 pages becomes 40, and 0 becomes 1.
                    val inputNumber = toString().toIntOrNull()?.coerceIn(1, pageCount)
                    if (inputNumber != null) {
                        val index = inputNumber - 1
                        // The list scrolls only when the target differs from the current index.
                        // updateIndexViaList records whether the target is already visible.
                        val scroll = index != pageData.value.pageIndex
                        val visibleIndices = lazyListState.layoutInfo.visibleItemsInfo.map { it.index }
                        pageData.value = PageNumber(
                            index,
                            scroll = scroll,
                            updateIndexViaList = index in visibleIndices,
                        )
                        // Writes back the clamped value, so out-of-range input never stays on
                        // screen.
                        replace(0, length, (pageData.value.pageIndex + 1).toString())
                    } else {
                        revertAllChanges()
                    }
                }
            }
            val inputTransformation = InputTransformation.then(numberInput)
            val decorator = PageIndicatorDecorator(inputFieldWidth, pageCount, textStyle)
            // Editing is disabled until the page count is known.
            BasicTextField(
                state = textFieldState,
                enabled = pageCount != null,
                inputTransformation = inputTransformation,
                textStyle = textStyle,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                lineLimits = lineLimits,
                cursorBrush = cursorBrush,
                decorator = decorator,
            )

            // Next is enabled only below the last index; with 10 pages, that means up to index 8.
            val nextEnabled = pageCount != null && pageData.value.pageIndex < pageCount - 1
            IconButton(
                modifier = Modifier.buttonPointerModifier(),
                enabled = nextEnabled,
                onClick = {
                    if (pageCount != null && pageData.value.pageIndex < pageCount - 1) {
                        pageData.value = PageNumber(pageData.value.pageIndex + 1, scroll = true, updateIndexViaList = true)
                    }
                }) {
                PageIndicatorNextIcon()
            }
        }
    }
}
