package de.taldevel.trixnity.messenger.compose.view.richtext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastForEachIndexed

// Draws a 4 dp wide bar along the left edge of the block.
private fun DrawScope.blockContentBorder(borderColor: Color) = run {
    // The bar keeps the full height of the draw area, so it spans the whole block however tall it
    // gets.
    val borderSize = size.copy(width = 4.dp.toPx())
    drawRect(
        color = borderColor,
        topLeft = Offset(0f, 0f),
        size = borderSize
    )
}

@Composable
private fun blockContentListIcon(listIcon: String) = run {
    // Markers are right-aligned in a fixed 2 em slot so list items line up. A long marker loses
    // its leading characters, keeping its end next to the item text.
    Text(
        text = listIcon,
        modifier = Modifier
            .padding(start = 0.dp, top = 0.dp, end = 0.5.em, bottom = 0.dp)
            .width(2.em),
        textAlign = TextAlign.End,
        maxLines = 1,
        overflow = TextOverflow.StartEllipsis
    )
}

@Composable
private fun blockContentCodeHeader(highlightedCode: HighlightedCode, context: RichTextContext) = run {
    Row(
        modifier = Modifier
            .height(48.dp)
            .padding(start = 16.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = highlightedCode.language,
            color = MaterialTheme.colorScheme.onSurface
        )
        // Takes up the free width so the copy button sits at the far end.
        Spacer(modifier = Modifier.weight(1f))
        // Without a copy callback the header shows only the language label.
        if (context.onCopy != null) {
            IconButton(
                onClick = remember(context, highlightedCode) { {
                    context.onCopy(highlightedCode.content.text)
                } },
                modifier = Modifier.pointerHoverIcon(PointerIcon.Hand)
            ) {
                Icon(
                    imageVector = Icons.Default.ContentCopy,
                    contentDescription = "Copy code block",
                )
            }
        }
    }
}

@Composable
private fun ColumnScope.blockContentSummary(summary: RichText.Block?, context: RichTextContext) = run {
    // without a summary element, the string constant "Details" is shown instead.
    if (summary != null) {
        BlockContent(summary, context)
    } else {
        Text("Details")
    }
}

@Composable
private fun ColumnScope.blockContentDetails(children: List<RichText>, context: RichTextContext) = run {
    // Only the first child gets true as the last argument to InlineContent.
    children.fastForEachIndexed {
        index, childNode -> when (childNode) {
            is RichText.Block ->
                BlockContent(childNode, context)
            is RichText.InlineSpan ->
                InlineContent(childNode, context, index == 0)
        }
    }
}
