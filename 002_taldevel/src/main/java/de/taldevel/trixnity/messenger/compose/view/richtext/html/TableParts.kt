package de.taldevel.trixnity.messenger.compose.view.richtext.html

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.richtext.Children
import de.taldevel.trixnity.messenger.compose.view.richtext.RichText
import de.taldevel.trixnity.messenger.compose.view.richtext.RichTextContext

/** The parts of an HTML table: captions, header cells and the cells of each body row. */
data class TableContent(
    val captions: List<RichText.Block>,
    val headers: List<RichText.Block>,
    val rows: List<List<RichText.Block>>,
)

/** Splits a table block into captions, the header row (the first row of thead) and the body rows. */
fun RichText.Block.parseTable(): TableContent {
    val captions = mutableListOf<RichText.Block>()
    var headers = emptyList<RichText.Block>()
    val rows = mutableListOf<List<RichText.Block>>()
    fun cells(row: RichText.Block) =
        row.children.filterIsInstance<RichText.Block>().filter { it.tag == "th" || it.tag == "td" }

    fun collect(block: RichText.Block, inHead: Boolean) {
        block.children.filterIsInstance<RichText.Block>().forEach {
            when (it.tag) {
                "caption" -> captions += it
                "thead" -> collect(it, true)
                "tbody", "tfoot" -> collect(it, false)
                "tr" -> if (inHead && headers.isEmpty()) headers = cells(it) else rows += cells(it)
            }
        }
    }
    collect(this, false)
    return TableContent(captions, headers, rows)
}

@Composable
fun TableCell(cell: RichText.Block, context: RichTextContext) {
    Column { Children(cell, context) }
}

@Composable
fun TableCaption(caption: RichText.Block, context: RichTextContext) {
    Column { Children(caption, context) }
}
