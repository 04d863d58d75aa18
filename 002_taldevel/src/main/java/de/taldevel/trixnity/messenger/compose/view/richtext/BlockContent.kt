package de.taldevel.trixnity.messenger.compose.view.richtext

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
fun ColumnScope.Children(node: RichText.Block, context: RichTextContext) {
    // Only an inline span that is the block's first child receives true.
    node.children.forEachIndexed { index, it ->
        when (it) {
            is RichText.Block -> BlockContent(it, context)
            is RichText.InlineSpan -> InlineContent(it, context, index == 0)
        }
    }
}
