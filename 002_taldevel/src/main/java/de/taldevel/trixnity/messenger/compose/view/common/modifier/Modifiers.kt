package de.taldevel.trixnity.messenger.compose.view.common.modifier

import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.collapse
import androidx.compose.ui.semantics.expand
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.theme.IsFocusHighlighting
import de.taldevel.trixnity.messenger.compose.view.theme.messengerFocusIndicator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.time.Duration

/** The direction in which the arrow keys move the focus between the items of a container. */
sealed interface RovingFocusDirection {
    data object Vertical : RovingFocusDirection
    data object Horizontal : RovingFocusDirection
}

/**
 * A container whose items take the focus one at a time: the arrow keys of the direction move the focus to the
 * next or previous item. With a list state, the focus goes to the neighbouring item by key (skipping the ignored
 * keys) and the list scrolls to it; otherwise the focus manager moves it.
 */
fun Modifier.rovingFocusContainer(
    direction: RovingFocusDirection = RovingFocusDirection.Vertical,
    listState: LazyListState? = null,
    focusedItem: MutableState<*>? = null,
    ignoredKeys: List<Any> = emptyList(),
): Modifier = composed {
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    onPreviewKeyEvent { event ->
        if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
        val step = when (direction) {
            RovingFocusDirection.Vertical -> when (event.key) { Key.DirectionDown -> 1; Key.DirectionUp -> -1; else -> 0 }
            RovingFocusDirection.Horizontal -> when (event.key) { Key.DirectionRight -> 1; Key.DirectionLeft -> -1; else -> 0 }
        }
        if (step == 0) return@onPreviewKeyEvent false
        if (listState != null && focusedItem != null) {
            val items = listState.layoutInfo.visibleItemsInfo.filter { it.key !in ignoredKeys }
            val index = items.indexOfFirst { it.key == focusedItem.value }
            val next = items.getOrNull(if (index < 0) 0 else index + step) ?: return@onPreviewKeyEvent false
            @Suppress("UNCHECKED_CAST")
            (focusedItem as MutableState<Any?>).value = next.key
            scope.launch { listState.animateScrollToItem(next.index) }
            true
        } else {
            focusManager.moveFocus(if (step > 0) FocusDirection.Next else FocusDirection.Previous)
        }
    }
}

/** An item of a roving focus container: it takes the focus while isFocused says so and reports when it gets it. */
fun Modifier.rovingFocusItem(isFocused: () -> Boolean, onFocus: () -> Unit): Modifier = composed {
    val focusRequester = remember { FocusRequester() }
    val focused = isFocused()
    LaunchedEffect(focused) { if (focused) focusRequester.requestFocus() }
    focusRequester(focusRequester).onFocusChanged { if (it.isFocused) onFocus() }
}

/** Draws the focus indicator around the element while it has the focus and focus highlighting is on. */
fun Modifier.focusHighlighting(interactionSource: InteractionSource, shape: Shape = RoundedCornerShape(0.dp)): Modifier =
    composed {
        val focused by interactionSource.collectIsFocusedAsState()
        if (focused && IsFocusHighlighting.current)
            border(MaterialTheme.messengerFocusIndicator.borderWidth, MaterialTheme.colorScheme.onBackground, shape)
        else this
    }

/** Takes the focus when first shown. */
fun Modifier.focusOnFirstRender(): Modifier = composed {
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    focusRequester(focusRequester)
}

/** Tells accessibility services that the element expands and collapses, and which it is now. */
fun Modifier.expandable(expanded: Boolean): Modifier = semantics {
    if (expanded) collapse { true } else expand { true }
}

/** The height of a header row, at least. */
fun Modifier.minHeaderHeight(): Modifier = heightIn(min = 56.dp)

/** Clips the element to slice number slice of a circle cut into slices equal slices. */
fun Modifier.pieSlice(slices: Int, slice: Int): Modifier = clip(PieSliceShape(slices, slice))

private class PieSliceShape(private val slices: Int, private val slice: Int) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        if (slices <= 1) return Outline.Generic(Path().apply { addOval(Rect(0f, 0f, size.width, size.height)) })
        val sweep = 360f / slices
        val path = Path().apply {
            moveTo(size.width / 2, size.height / 2)
            arcTo(Rect(0f, 0f, size.width, size.height), -90f + slice * sweep, sweep, false)
            close()
        }
        return Outline.Generic(path)
    }
}

/** Adds the modifier if there is one. */
fun Modifier.thenNullable(modifier: Modifier?): Modifier = if (modifier != null) then(modifier) else this

/** Handles key events in a scope that can start coroutines; a handler returning true consumes the event. */
fun Modifier.customOnKeyEvent(onKeyEvent: CoroutineScope.(KeyEvent) -> Boolean): Modifier = composed {
    val scope = rememberCoroutineScope()
    onPreviewKeyEvent { scope.onKeyEvent(it) }
}

/** Shows the tooltip while the pointer is over the anchor, and after a long press. */
fun Modifier.tooltipGestures(
    enabled: Boolean,
    tooltipState: TooltipState,
    longPressDelay: Duration,
    showTooltip: () -> Unit,
    hideTooltip: () -> Unit,
): Modifier = if (!enabled) this else pointerInput(tooltipState) {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent()
            when (event.type) {
                PointerEventType.Enter -> showTooltip()
                PointerEventType.Exit -> hideTooltip()
                PointerEventType.Press -> {
                    val pressed = withTimeoutOrNull(longPressDelay.inWholeMilliseconds) {
                        while (true) {
                            if (awaitPointerEvent().type == PointerEventType.Release) break
                        }
                    }
                    if (pressed == null) tooltipState.isVisible.let { if (!it) showTooltip() }
                }
            }
        }
    }
}

/** Lets accessibility services show the tooltip with a long click on the anchor. */
fun Modifier.tooltipAnchorSemantics(
    tooltipTitle: String,
    enabled: Boolean,
    tooltipState: TooltipState,
    tooltipScope: CoroutineScope,
): Modifier = if (!enabled) this else semantics {
    onLongClick(tooltipTitle) {
        tooltipScope.launch { tooltipState.show() }
        true
    }
}

