/*
 * Measures one content child at the incoming constraints and reports the content's own size. When
 * the content reaches the maximum width, it also measures a child tagged ScrollbarLayoutId and
 * places it at the bottom edge.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints

object HorizontalScrollableMeasurePolicy : MeasurePolicy {
    object ScrollbarLayoutId
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Only the first child of each kind is used; further children are never measured.
        val scrollbar = measurables.firstOrNull { it.layoutId == ScrollbarLayoutId }
        val content = measurables.firstOrNull { it.layoutId != ScrollbarLayoutId }
        // With no content child, the layout is empty and takes the minimum size.
        val contentResult = content?.measure(constraints) ?: return layout(constraints.minWidth, constraints.minHeight) {}
        // The check is strict, so with maxWidth 300 a content width of 300 still gets the
        // scrollbar.
        if (constraints.maxWidth > contentResult.width)
            return layout(contentResult.width, contentResult.height) {
                contentResult.place(0, 0)
            } // no need to add a scrollbar, as the content is within the bounds

        val scrollbarConstraints = constraints.copy(minWidth = contentResult.width, maxWidth = contentResult.width)
        val scrollbarResult = scrollbar?.measure(scrollbarConstraints)
        val width = contentResult.width
        val height = contentResult.height
        return layout(width, height) {
            contentResult.place(0, 0)
            // The scrollbar overlays the content rather than adding height: for a content height
            // of 40 and a scrollbar height of 8, it sits at y = 32.
            scrollbarResult?.place(0, height - (scrollbarResult.height))
        }
    }
}
