/*
 * Renders a rich-text block node by picking, from its concrete kind, a composable lambda that
 * places the node's children in a column, then calling that lambda once; block kinds without a
 * branch render nothing.
 */
package de.taldevel.trixnity.messenger.compose.view.richtext

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

// Each block kind hands back a content lambda that lays out the block's children
// in a start-aligned column spaced by one em.
@Composable
fun BlockContent(node: RichText.Block, context: RichTextContext) {
  // The lambda is nullable so that unmatched block kinds fall through to null instead of needing
  // their own empty lambda.
  val content: (@Composable () -> Unit)? = when (node) {
    is RichText.Document -> {
      {
        Column(
          verticalArrangement = Arrangement.spacedBy(1.em),
          horizontalAlignment = Alignment.Start,
          content = { Children(node, context) },
        )
      }
    }
    is RichText.Paragraph -> {
      {
        Column(
          verticalArrangement = Arrangement.spacedBy(1.em),
          horizontalAlignment = Alignment.Start,
          content = { Children(node, context) },
        )
      }
    }
    is RichText.Quote -> {
      {
        Column(
          verticalArrangement = Arrangement.spacedBy(1.em),
          horizontalAlignment = Alignment.Start,
          content = { Children(node, context) },
        )
      }
    }
    else -> null
  }
  // The safe call skips rendering on null, so any block other than Document, Paragraph or Quote
  // emits no UI.
  content?.invoke()
}
