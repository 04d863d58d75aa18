package de.taldevel.trixnity.messenger.compose.view.richtext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Lays out the block's children in a padded column with a border drawn behind it.
@Composable
private fun BlockContentBordered(
    borderColor: Color,
    node: RichText.Block,
    context: RichTextContext,
) {
    // drawBehind comes before padding, so the border spans the whole padded area while only the
    // children are inset; swapping the two would shrink the border to the content.
    Column(
        modifier = Modifier
            .drawBehind { drawBorder(borderColor, this) }
            .padding(
                start = 12.dp,
                top = 8.dp,
                end = 8.dp,
                bottom = 8.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) { Children(node, context) }
}

// Lays out the block's children in a column, spaced 1em apart.
@Composable
private fun BlockContentSpaced(
    node: RichText.Block,
    context: RichTextContext,
) {
    // spacedBy adds gaps only between children, so a block with one child or none gets no extra
    // space.
    Column(
        verticalArrangement = Arrangement.spacedBy(getEm(1)),
        horizontalAlignment = Alignment.Start,
    ) { Children(node, context) }
}
