/*
 * Builds a table through small builder DSLs and lays it out with one custom Layout.
 * DataTableColumns and DataTableRows only collect composable lambdas while DataTable applies the
 * caller's blocks. The Layout then emits the header cells and each body row's cells in row order,
 * followed by one divider per body row. The measure block finds each cell by its index, making
 * each column as wide as its widest cell and each row as tall as its tallest cell.
 */
package de.taldevel.trixnity.messenger.compose.view.richtext.table

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

class DataTableColumns {
    internal val headers = mutableListOf<@Composable () -> Unit>()
    fun column(header: @Composable () -> Unit) {
        headers += header
    }
}

class DataTableRow {
    internal val cells = mutableListOf<@Composable () -> Unit>()
    fun cell(content: @Composable () -> Unit) {
        cells += content
    }
}

class DataTableRows {
    internal val rows = mutableListOf<DataTableRow>()
    fun row(cells: DataTableRow.() -> Unit) {
        rows += DataTableRow().apply(cells)
    }
}

/** A grid of cells under a header row: each column is as wide as its widest cell. */
@Composable
fun DataTable(
    columns: DataTableColumns.() -> Unit,
    rows: DataTableRows.() -> Unit,
    modifier: Modifier = Modifier,
    caption: (@Composable () -> Unit)? = null,
) {
    // The number of headers sets the column count, and the indexing below assumes that every body
    // row has that many cells.
    val headers = DataTableColumns().apply(columns).headers
    val body = DataTableRows().apply(rows).rows.map { it.cells }
    val columnCount = headers.size
    Column(modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        caption?.invoke()
        Layout(
            content = {
                (listOf(headers) + body).forEach { row ->
                    row.forEach { Box(Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) { it() } }
                }
                repeat(body.size) { HorizontalDivider() }
            },
        ) { measurables, constraints ->
            val cellCount = (body.size + 1) * columnCount
            // Cells are measured with no bounds, so each one reports its natural size.
            val cells = measurables.take(cellCount).map { it.measure(Constraints()) }
            val widths = (0 until columnCount).map { column ->
                cells.filterIndexed { index, _ -> index % columnCount == column }.maxOfOrNull { it.width } ?: 0
            }
            // chunked needs a positive size, so with no headers it uses 1; the cell list is then
            // empty and so are the heights.
            val heights = cells.chunked(columnCount.coerceAtLeast(1)).map { row -> row.maxOfOrNull { it.height } ?: 0 }
            // The table is at least as wide as the incoming minimum, and the dividers are
            // stretched to this same width.
            val width = widths.sum().coerceAtLeast(constraints.minWidth)
            // The dividers are the measurables that come after all the cells.
            val dividers = measurables.drop(cellCount).map { it.measure(Constraints.fixedWidth(width)) }
            val dividerHeight = dividers.firstOrNull()?.height ?: 0
            // The total height is the sum of the row heights plus one divider height per body row.
            layout(width, heights.sum() + dividers.size * dividerHeight) {
                var y = 0
                heights.forEachIndexed { rowIndex, height ->
                    if (rowIndex > 0) {
                        // A divider goes above each body row but not above the header, so row 1
                        // uses divider 0.
                        dividers[rowIndex - 1].place(0, y)
                        y += dividerHeight
                    }
                    var x = 0
                    (0 until columnCount).forEach { column ->
                        cells[rowIndex * columnCount + column].place(x, y)
                        x += widths[column]
                    }
                    y += height
                }
            }
        }
    }
}
