/*
 * Lays out a message bubble from a required MESSAGE child and an optional TIMESTAMP child, both
 * matched by layoutId. With no timestamp, the bubble is exactly the message's size. With a
 * timestamp, it sits to the right of the message, bottom-aligned, if message, spacing and
 * timestamp fit strictly inside the maximum width. Otherwise the bubble takes the full maximum
 * width and the timestamp goes right-aligned below the message. Intrinsic widths assume the
 * side-by-side arrangement and intrinsic heights assume the stacked one.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble

import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

internal object MessageBubbleMeasurePolicy : MeasurePolicy {
    val spacing = 10.dp

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val spacingPx = spacing.roundToPx()
        // Throws if no child is tagged MESSAGE. Both children are measured with the same incoming
        // constraints, so each may alone take the full maximum width.
        val messagePlaceable = measurables.firstOrNull { it.layoutId == LayoutId.MESSAGE }?.measure(constraints)
            ?: throw IllegalArgumentException("Cannot layout message bubble without message content")
        val timestampPlaceable = measurables.firstOrNull { it.layoutId == LayoutId.TIMESTAMP }?.measure(constraints)
        return when (timestampPlaceable) {
            null -> layout(messagePlaceable.width, messagePlaceable.height) {
                messagePlaceable.place(0, 0)
            }

            else -> {
                // The test is strict. For example, at density 1 with maxWidth 300, a message of
                // 200, spacing of 10 and a timestamp of 90, the sum 300 is not below 300, so the
                // stacked branch is used.
                if (messagePlaceable.width + spacingPx + timestampPlaceable.width < constraints.maxWidth) {
                    // The bubble is made 10dp taller than the message so that the timestamp,
                    // placed at the bottom edge, can sit lower than the message's own baseline
                    // area.
                    val messageHeight= messagePlaceable.height + 10.dp.roundToPx()
                    layout(messagePlaceable.width + spacingPx + timestampPlaceable.width, messageHeight) {
                        messagePlaceable.place(0, 0)
                        timestampPlaceable.place(
                            x = messagePlaceable.width + spacingPx,
                            y = messageHeight - timestampPlaceable.height
                        )
                    }
                } else {
                    // not enough room beside the message: timestamp goes below it, right-aligned
                    layout(
                        constraints.maxWidth,
                        messagePlaceable.height + timestampPlaceable.height,
                    ) {
                        // Message stays top-left; the bubble width here is the constraint maximum
                        // rather than the content width.
                        messagePlaceable.place(0, 0)
                        timestampPlaceable.place(
                            x = constraints.maxWidth - timestampPlaceable.width,
                            y = messagePlaceable.height
                        )
                    }
                }
            }
        }
    }

    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int
    ): Int {
        // Sums every child's width plus spacing plus 1dp. The extra dp gives slack so that a
        // parent using exactly this width can pass the strict less-than check in measure.
        val spacingPx = (spacing + 1.dp).roundToPx()
        return measurables.sumOf { it.minIntrinsicWidth(height) } + spacingPx
    }

    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        height: Int
    ): Int {
        val spacingPx = (spacing + 1.dp).roundToPx()
        return measurables.sumOf { it.maxIntrinsicWidth(height) } + spacingPx
    }

    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int
    ): Int {
        // Heights are summed as if stacked, without the extra 10dp that the side-by-side case
        // adds.
        return measurables.sumOf { it.minIntrinsicHeight(width) }
    }

    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        width: Int
    ): Int {
        return measurables.sumOf { it.maxIntrinsicHeight(width) }
    }

    /**
     * Children must carry one of these values as their layoutId for measure to find them.
     */
    enum class LayoutId { MESSAGE, TIMESTAMP }
}
