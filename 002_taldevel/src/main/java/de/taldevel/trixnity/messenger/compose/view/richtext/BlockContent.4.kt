package de.taldevel.trixnity.messenger.compose.view.richtext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable

@Composable
internal fun BlockContent(node: RichText.Block, context: RichTextContext) {
    // Blockquotes, bullet lists and ordered lists all stack their children in a column with a 1.em
    // gap between neighbours, not before the first.
    when (node) {
        is RichText.Blockquote -> {
            Column(
                verticalArrangement = Arrangement.spacedBy(1.em)
            ) {
                Children(node, context)
            }
        }

        is RichText.BulletList -> {
            Column(
                verticalArrangement = Arrangement.spacedBy(1.em)
            ) {
                Children(node, context)
            }
        }

        is RichText.OrderedList -> {
            Column(
                verticalArrangement = Arrangement.spacedBy(1.em)
            ) {
                Children(node, context)
            }
        }

        else -> BlockContentFallback(node, context)
    }
}
