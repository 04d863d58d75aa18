package de.taldevel.trixnity.messenger.compose.view.richtext

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.HorizontalScrollbar
import de.taldevel.trixnity.messenger.compose.view.common.BlockWithHeaderMeasurePolicy
import de.taldevel.trixnity.messenger.compose.view.common.HorizontalScrollableMeasurePolicy

/**
 * Renders a code block as highlighted text when highlightedCode is given, otherwise as the node's
 * children.
 */
@Composable
private fun CodeBlockContent(
    context: RichTextContext,
    highlightedCode: HighlightedCode?,
    node: RichText.Block,
) {
    // The header is composed only when highlightedCode is non-null, so
    // BlockWithHeaderMeasurePolicy may receive only the body.
    Layout(
        content = {
            highlightedCode?.also { highlightedCode ->
                Surface(
                    modifier = Modifier.layoutId(BlockWithHeaderMeasurePolicy.HeaderLayoutId),
                    contentColor = MaterialTheme.colorScheme.onSurface,
                    tonalElevation = 4.dp,
                    shadowElevation = 2.dp,
                ) {
                    CodeBlockSurfaceContent(highlightedCode, context)
                }
            }

            // The scrollable code body is the block below the optional header
            val scrollState = rememberScrollState()
            Layout(
                content = {
                    Column(modifier = Modifier.horizontalScroll(scrollState).padding(8.dp)) {
                        // A null highlightedCode leaves code null and takes the fallback branch.
                        val code = highlightedCode?.content
                        if (code != null) {
                            // softWrap is off so long code lines stay on one line and overflow
                            // into the horizontal scroll instead of wrapping.
                            Text(
                                code,
                                color = MaterialTheme.colorScheme.onSurface,
                                fontFamily = FontFamily.Monospace,
                                softWrap = false,
                            )
                        } else {
                            // Without highlighted code, the node's own children are shown instead,
                            // with the context marked inline because they sit inside the scrolling
                            // code body.
                            Children(node, context.copy(isInline = true))
                        }
                    }
                    HorizontalScrollbar(
                        modifier = Modifier.layoutId(HorizontalScrollableMeasurePolicy.ScrollbarLayoutId),
                        scrollState = scrollState,
                    )
                },
                measurePolicy = HorizontalScrollableMeasurePolicy,
            )
        },
        measurePolicy = BlockWithHeaderMeasurePolicy,
    )
}

@Composable
private fun DetailsContent(
    interactionSource: MutableInteractionSource,
    summary: RichText.Block,
    context: RichTextContext,
    children: List<RichText.Block>,
) {
    DetailsSummaryLayout(
        interactionSource,
        {
            DetailsSummary(summary, context)
        },
        {
            DetailsChildren(children, context)
        }
    )
}
