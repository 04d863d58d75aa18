/*
 * Lays out a header above a body as one block: the header is found by its layout id, the body is
 * the first other child, and any further children are neither measured nor placed. minHeight is
 * dropped for both, their heights add up, and the header is measured last at exactly the final
 * width.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints

/** Places the child marked as header on top and the body below it; both take the width of the wider. */
object BlockWithHeaderMeasurePolicy : MeasurePolicy {
    object HeaderLayoutId

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val header = measurables.firstOrNull { it.layoutId == HeaderLayoutId }
        val body = measurables.firstOrNull { it.layoutId != HeaderLayoutId }
        val free = constraints.copy(minHeight = 0)
        // The body gets at least the header's widest intrinsic width, capped at maxWidth: header
        // 120, body content 80, max 300 gives a 120 wide body and a 120 wide header.
        val bodyResult = body?.measure(free.copy(minWidth = maxOf(free.minWidth, (header?.maxIntrinsicWidth(free.maxHeight) ?: 0).coerceAtMost(free.maxWidth))))
        val width = maxOf(bodyResult?.width ?: 0, constraints.minWidth)
        val headerResult = header?.measure(free.copy(minWidth = width, maxWidth = maxOf(width, free.minWidth)))
        val headerHeight = headerResult?.height ?: 0
        return layout(width, headerHeight + (bodyResult?.height ?: 0)) {
            headerResult?.place(0, 0)
            bodyResult?.place(0, headerHeight)
        }
    }
}
