/*
 * Wraps the Material3 TooltipBox so a tooltip shows above its anchor and is driven by this code
 * rather than by TooltipBox's own input handling. The String overload renders the text with Text,
 * merges it into the anchor's semantics and delegates to the composable overload. That overload
 * holds one TooltipState, a coroutine scope and two pending jobs. showTooltip and hideTooltip each
 * cancel the other's job before scheduling a delayed show or dismiss, and both are handed to the
 * anchor's gesture modifier and to the tooltip surface's hover handler. Keyboard focus and the
 * escape flow also feed into the same state.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.TooltipState
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.modifier.tooltipAnchorSemantics
import de.taldevel.trixnity.messenger.compose.view.common.modifier.tooltipGestures
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.TooltipStyle
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration

@Composable
fun Tooltip(
    tooltip: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    longPressDelay: Duration = MaterialTheme.components.tooltip.longPressDelay,
    hoverShowDelay: Duration = MaterialTheme.components.tooltip.hoverShowDelay,
    hoverHideDelay: Duration = MaterialTheme.components.tooltip.hoverHideDelay,
    content: @Composable () -> Unit,
): Unit = Tooltip(
    tooltip = { Text(tooltip) },
    modifier = modifier,
    onClick = onClick,
    enabled = enabled,
    longPressDelay = longPressDelay,
    hoverShowDelay = hoverShowDelay,
    hoverHideDelay = hoverHideDelay,
) {
    // Merging descendants and setting the text lets accessibility services read the tooltip string
    // from the anchor itself, even while the tooltip is hidden.
    Box(
        modifier = Modifier.semantics(mergeDescendants = true) {
            text = AnnotatedString(tooltip)
        },
    ) {
        content()
    }
}


/**
 * This tooltip enhances the compose `TooltipBox`:
 * - it shows above the anchor by default
 * - the anchor can be clicked or gained focus by keyboard and shows the tooltip also
 * - the tooltip can be closed by pressing escape
 * - the tooltip can be hovered and stays visible if the content or the tooltip is hovered
 */
@Composable
fun Tooltip(
    tooltip: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    longPressDelay: Duration = MaterialTheme.components.tooltip.longPressDelay,
    hoverShowDelay: Duration = MaterialTheme.components.tooltip.hoverShowDelay,
    hoverHideDelay: Duration = MaterialTheme.components.tooltip.hoverHideDelay,
    content: @Composable () -> Unit,
) {
    val i18n: I18nView = get()
    val desktopTooltipState: TooltipState = rememberTooltipState()
    val desktopTooltipScope = rememberCoroutineScope()

    // Pending delayed jobs are kept in remembered state so they survive recomposition; null means
    // nothing is scheduled.
    var showTooltipTask: Job? by remember { mutableStateOf(null) }
    var hideTooltipTask: Job? by remember { mutableStateOf(null) }

    // Cancels any pending hide, then schedules a show only if none is pending, so repeated calls
    // do not restart the delay. With a 500 ms hoverShowDelay, a second call at 300 ms keeps the
    // first job, and the tooltip still appears at 500 ms.
    val showTooltip: () -> Unit = showTooltip@{
        hideTooltipTask?.cancel()
        hideTooltipTask = null
        if (showTooltipTask == null) showTooltipTask = desktopTooltipScope.launch {
            delay(hoverShowDelay)
            desktopTooltipState.show()
            // Clearing the job after it finishes lets a later call schedule a new show; on
            // cancellation the cancelling caller clears the field instead.
            showTooltipTask = null
        }
    }
    val hideTooltip: () -> Unit = hideTooltip@{
        showTooltipTask?.cancel()
        showTooltipTask = null
        // A persistent tooltip gets no delayed dismissal here, and an already pending hide is not
        // restarted.
        if (hideTooltipTask == null && !desktopTooltipState.isPersistent) hideTooltipTask = desktopTooltipScope.launch {
            delay(hoverHideDelay)
            desktopTooltipState.dismiss()
            hideTooltipTask = null
        }
    }

    // Each escape emission routes through hideTooltip, so the tooltip closes after hoverHideDelay
    // rather than at once.
    val escapeKeyPressed = de.taldevel.trixnity.messenger.compose.view.escapeKeyPressed.current
    LaunchedEffect(Unit) {
        escapeKeyPressed.collect {
            hideTooltip()
        }
    }

    // With enableUserInput = false, TooltipBox handles no input itself, so showing and hiding come
    // only from the modifiers, the focus handler and the escape collector in this function.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(TooltipAnchorPosition.Above),
        tooltip = {
            TooltipSurface(showTooltip = showTooltip, hideTooltip = hideTooltip) {
                tooltip()
            }
        },
        state = desktopTooltipState,
        modifier = modifier
            .tooltipGestures(
                enabled = enabled,
                tooltipState = desktopTooltipState,
                longPressDelay = longPressDelay,
                showTooltip = showTooltip,
                hideTooltip = hideTooltip,
            )
            .tooltipAnchorSemantics(
                tooltipTitle = i18n.commonShowTooltip(),
                enabled = enabled,
                tooltipState = desktopTooltipState,
                tooltipScope = desktopTooltipScope,
            ),
        enableUserInput = false,
    ) {
        // Focus changes launch their own jobs, which are not stored in showTooltipTask or
        // hideTooltipTask and so are not cancelled by showTooltip or hideTooltip. UNDISPATCHED
        // runs each job inside the callback up to its delay. Showing is gated on enabled;
        // dismissing on focus loss is not.
        Box(
            modifier = Modifier.onFocusChanged {
                if (it.isFocused) {
                    if (enabled) desktopTooltipScope.launch(start = CoroutineStart.UNDISPATCHED) {
                        delay(hoverShowDelay)
                        desktopTooltipState.show()
                    }
                } else desktopTooltipScope.launch(start = CoroutineStart.UNDISPATCHED) {
                    delay(hoverHideDelay)
                    desktopTooltipState.dismiss()
                }
            },
        ) {
            content()
        }
    }
}


@Composable
private fun TooltipSurface(
    style: TooltipStyle = MaterialTheme.components.tooltip,
    showTooltip: () -> Unit,
    hideTooltip: () -> Unit,
    content: @Composable () -> Unit,
) {
    // keeps the tooltip visible while the pointer hovers over it
    val tooltipPointerHandler = remember(showTooltip, hideTooltip) {
        // The loop runs until pointerInput cancels it. Only Enter and Exit events matter, and all
        // other event types are ignored. This keeps the tooltip open while the pointer moves from
        // the anchor onto it.
        PointerInputEventHandler { coroutineScope {
            awaitPointerEventScope {
                while (true) {
                    val event = awaitPointerEvent()
                    when (event.type) {
                        PointerEventType.Enter -> showTooltip()
                        PointerEventType.Exit -> hideTooltip()
                    }
                }
            }
        } }
    }
    // The surface carries the hover handler, so the pointer's hover over the tooltip itself counts
    // toward showing and hiding it.
    Surface(
        modifier = Modifier.pointerInput(Unit, tooltipPointerHandler),
        shape = style.shape,
        color = style.colors.containerColor,
        tonalElevation = style.tonalElevation,
        shadowElevation = style.shadowElevation,
    ) {
        // Bounds the tooltip to at least 40 by 24 dp and at most 600 dp wide. The fixed 8 by 4 dp
        // padding is applied before the style's own contentPadding, and the two add together.
        Box(
            modifier = Modifier
                .sizeIn(minWidth = 40.dp, minHeight = 24.dp, maxWidth = 600.dp)
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .padding(style.contentPadding),
        ) {
            // Providing the style's content color and text style lets a plain Text passed as
            // content, as the String overload does, take on the tooltip styling without extra
            // arguments.
            CompositionLocalProvider(
                LocalContentColor provides style.colors.contentColor,
                LocalTextStyle provides style.textStyle,
                content = content
            )
        }
    }
}
