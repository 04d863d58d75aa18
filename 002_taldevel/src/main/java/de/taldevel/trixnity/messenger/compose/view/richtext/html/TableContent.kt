/*
 * Renders a rich text block as a horizontally scrollable data table when it parses into a
 * consistent grid, and otherwise shows its children stacked in a column. tryParseTable calls
 * parseTable on the node. When there are no headers, it promotes the first row to headers.
 * validateTable then rejects results that lack headers or have rows of mismatched width. The
 * composable caches the parse result per node and passes captions, header cells and row cells to
 * DataTable inside a Layout whose measure policy also places a scrollbar.
 */
package de.taldevel.trixnity.messenger.compose.view.richtext.html

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.dp

import de.taldevel.lognity.api.logger.Logger
import de.taldevel.trixnity.messenger.compose.view.HorizontalScrollbar
import de.taldevel.trixnity.messenger.compose.view.common.HorizontalScrollableMeasurePolicy
import de.taldevel.trixnity.messenger.compose.view.richtext.Children
import de.taldevel.trixnity.messenger.compose.view.richtext.RichText
import de.taldevel.trixnity.messenger.compose.view.richtext.RichTextContext
import de.taldevel.trixnity.messenger.compose.view.richtext.em
import de.taldevel.trixnity.messenger.compose.view.richtext.table.DataTable

private val log = Logger("de.taldevel.trixnity.messenger.compose.view.richtext.html.TableContentKt")

/**
 * Renders an HTML table as a data table, or its children as a column if it cannot be parsed.
 */
@Composable
fun TableContent(node: RichText.Block, context: RichTextContext) {
    // Parsing reruns only when node changes, and a null result selects the fallback column below.
    val table = remember(node) { tryParseTable(node) }
    if (table != null) {
        // One scroll state drives both the table's horizontalScroll modifier and the
        // HorizontalScrollbar, so the bar follows the table's offset.
        val scrollState = rememberScrollState()
        Surface(
            shape = MaterialTheme.shapes.small,
            contentColor = MaterialTheme.colorScheme.onSurface,
            tonalElevation = 4.dp,
            shadowElevation = 2.dp,
        ) {
            // HorizontalScrollableMeasurePolicy finds the scrollbar by ScrollbarLayoutId, and the
            // DataTable is the child without an id.
            Layout(
                content = {
                    DataTable(
                        modifier = Modifier.horizontalScroll(scrollState).padding(8.dp),
                        caption = table.captions.takeIf { it.isNotEmpty() }?.let {
                            {
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    table.captions.forEach { TableCaption(it, context) }
                                }
                            }
                        },
                        columns = remember(table, context) {
                            {
                                // Each header becomes one column, so the column count equals
                                // headers.size, which validateTable has matched against every row.
                                table.headers.forEach {
                                    column {
                                        TableCell(it, context)
                                    }
                                }
                            }
                        },
                        rows = remember(table, context) {
                            {
                                table.rows.forEach {
                                    row {
                                        it.forEach {
                                            cell {
                                                TableCell(it, context)
                                            }
                                        }
                                    }
                                }
                            }
                        },
                    )
                    HorizontalScrollbar(
                        Modifier.layoutId(HorizontalScrollableMeasurePolicy.ScrollbarLayoutId),
                        scrollState,
                    )
                },
                measurePolicy = HorizontalScrollableMeasurePolicy,
            )
        }
    } else {
        // Render fallback
        Column(verticalArrangement = Arrangement.spacedBy(1.em)) {
            Children(node, context)
        }
    }
}

/**
 * A table is accepted only with at least one header and every row holding exactly that many cells,
 * so three headers and a two-cell row fail. Zero rows pass.
 */
private fun validateTable(table: TableContent?): Boolean {
    if (table == null)
        return false
    if (table.headers.isEmpty())
        return false
    if (!table.rows.all { it.size == table.headers.size })
        return false
    return true
}

private fun tryParseTable(node: RichText.Block): TableContent? =
    try {
        node.parseTable().run {
            // Rows [[A,B],[1,2]] with no headers become headers [A,B] and rows [[1,2]]. With both
            // lists empty nothing changes, and validation then rejects the table.
            if (headers.isEmpty() && rows.isNotEmpty())
            // Take the first row as headers
                copy(
                    headers = rows.first(),
                    rows = rows.drop(1)
                )
            else
                this
        }.takeIf { validateTable(it) }
    } catch (ex: Exception) {
        // Any exception from parsing is logged and turned into null rather than propagated, so the
        // caller shows the fallback column.
        log.warn { "Could not parse table: $ex" }
        null
    }
