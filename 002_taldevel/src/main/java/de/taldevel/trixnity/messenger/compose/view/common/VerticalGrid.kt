/*
 * Arranges child composables left to right and starts a new row when the next child would pass the
 * maximum width, with a fixed gap between items and between rows. Each child is measured and
 * paired with its offset in one pass, and the pairs are placed afterwards.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset

@Composable
fun VerticalGrid(
    modifier: Modifier = Modifier,
    spacing: Dp,
    content: @Composable () -> Unit,
) {
    // The measure policy is rebuilt only when spacing changes.
    val measurePolicy = remember(spacing) {
        MeasurePolicy { measurables, constraints ->
            var row = 0
            var rowHeight = 0
            var currentOrigin = IntOffset.Zero
            val spacePx = spacing.toPx().toInt()

            val placed = measurables.map {
                // Children get the parent's constraints unchanged, so one child may span the full
                // width.
                val placeable = it.measure(constraints)
                // wrap to the next row when the item no longer fits into the current one
                if (currentOrigin.x > 0 && currentOrigin.x + placeable.width > constraints.maxWidth) {
                    row++
                    currentOrigin = IntOffset(0, currentOrigin.y + rowHeight + spacePx)
                    rowHeight = 0
                }
                val origin = currentOrigin
                // With maxWidth 100, spacing 10 and items 45 wide, the second item sits at x 55
                // and fits, since 55 + 45 is not over 100. The third item would start at 110 and
                // wraps.
                currentOrigin =
                    IntOffset(origin.x + placeable.width + spacePx, origin.y)
                rowHeight = maxOf(rowHeight, placeable.height)
                placeable to origin
            }
            val totalWidth = constraints.maxWidth
            // Height ends at the lowest item's bottom; no items gives 0.
            val totalHeight = placed.maxOfOrNull { it.first.height + it.second.y } ?: 0
            layout(width = totalWidth, height = totalHeight) {
                placed.forEach { (placeable, offset) ->
                    placeable.place(offset.x, offset.y)
                }
            }
        }
    }
    Layout(content = content, modifier = modifier, measurePolicy = measurePolicy)
}
