/*
 * Desktop pointer and scrollbar helpers for the views: a hand cursor for buttons, an enter/exit
 * hover listener, and wrappers that bind the foundation scrollbars to a scroll, list or grid
 * state. The hover listener runs a pointer-input coroutine keyed on its two callbacks, so passing
 * new lambdas restarts it. The Escape flow is a composition local whose default is a new
 * MutableSharedFlow seen only as a SharedFlow.
 */
package de.taldevel.trixnity.messenger.compose.view

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput

/** Shows the hand pointer over an enabled button. */
fun Modifier.buttonPointerModifier(enabled: Boolean = true): Modifier =
    if (enabled) pointerHoverIcon(PointerIcon.Hand) else this

/** Calls onEnter / onExit when the pointer enters or leaves the element. */
fun Modifier.pointerMoveFilter(
    onEnter: () -> Boolean = { false },
    onExit: () -> Boolean = { false },
): Modifier = pointerInput(onEnter, onExit) {
    // The loop ends only when the pointer-input coroutine is cancelled, that is when the element
    // leaves the composition or onEnter or onExit changes, since both key pointerInput.
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent()
            // Only Enter and Exit are acted on; presses, moves and other event types pass through
            // the when without effect.
            when (event.type) {
                PointerEventType.Enter -> onEnter()
                PointerEventType.Exit -> onExit()
            }
        }
    }
}

@Composable
fun VerticalScrollbar(modifier: Modifier, scrollState: ScrollState) {
    // rememberScrollbarAdapter keeps one adapter per state across recompositions; the modifier
    // goes positionally as the foundation call's second argument.
    androidx.compose.foundation.VerticalScrollbar(rememberScrollbarAdapter(scrollState), modifier)
}

@Composable
fun VerticalScrollbar(modifier: Modifier, listState: LazyListState, reverseLayout: Boolean = false) {
    // reverseLayout should match the list's own reverseLayout, so the thumb moves the same way as
    // the content, as in a list whose first item sits at the bottom.
    androidx.compose.foundation.VerticalScrollbar(rememberScrollbarAdapter(listState), modifier, reverseLayout)
}

@Composable
fun VerticalScrollbar(modifier: Modifier, gridState: LazyGridState, reverseLayout: Boolean = false) {
    // Same as the list variant, for a lazy grid's state.
    androidx.compose.foundation.VerticalScrollbar(rememberScrollbarAdapter(gridState), modifier, reverseLayout)
}

@Composable
fun HorizontalScrollbar(modifier: Modifier, scrollState: ScrollState) {
    androidx.compose.foundation.HorizontalScrollbar(rememberScrollbarAdapter(scrollState), modifier)
}

/**
 * The horizontal variants take no reverseLayout and always use the foundation default.
 */
@Composable
fun HorizontalScrollbar(modifier: Modifier, listState: LazyListState) {
    androidx.compose.foundation.HorizontalScrollbar(rememberScrollbarAdapter(listState), modifier)
}

/** Emits each press of the Escape key in the client window; tooltips and popups close on it. */
val escapeKeyPressed: ProvidableCompositionLocal<SharedFlow<Unit>> = staticCompositionLocalOf { MutableSharedFlow() }
