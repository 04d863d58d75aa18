/*
 * Turns a RichText block tree into Compose UI. Children walks a block's child list and sends
 * nested blocks to BlockContent and inline spans to InlineContent. BlockContent picks a layout
 * from the block's HTML-like tag and recurses through Children. State that must reach a whole
 * subtree, such as the current list style or nesting, goes down in a copied RichTextContext, so
 * siblings and ancestors keep their own. A second BlockContent overload picks a layout by the
 * node's Kotlin subtype instead of its tag, and the private helpers build borders, list markers,
 * code-block headers and details bodies.
 */
package de.taldevel.trixnity.messenger.compose.view.richtext

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.richtext.RichText.Block
import de.taldevel.trixnity.messenger.compose.view.richtext.html.ListScope
import de.taldevel.trixnity.messenger.compose.view.richtext.html.TableContent
import de.taldevel.trixnity.messenger.compose.view.theme.IsFocusHighlighting
import de.taldevel.trixnity.messenger.compose.view.theme.messengerFocusIndicator
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.util.fastForEachIndexed
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import de.taldevel.trixnity.messenger.compose.view.HorizontalScrollbar
import de.taldevel.trixnity.messenger.compose.view.common.BlockWithHeaderMeasurePolicy
import de.taldevel.trixnity.messenger.compose.view.common.HorizontalScrollableMeasurePolicy

/**
 * Each child is drawn in document order. Only the first child gets true for InlineContent's last
 * argument, so an inline span can tell whether it opens the block.
 */
@Composable
fun ColumnScope.Children(node: RichText.Block, context: RichTextContext) {
    node.children.forEachIndexed { index, it ->
        when (it) {
            is RichText.Block -> BlockContent(it, context)
            is RichText.InlineSpan -> InlineContent(it, context, index == 0)
        }
    }
}

// Renders one rich-text block as Compose content, chosen by the block's tag.
@Composable
fun ColumnScope.BlockContent(node: Block, context: RichTextContext) {
    // Tags are matched as exact strings. "head", "mx-reply", "img" and any unknown tag fall
    // through to empty branches and draw nothing, along with all of their children.
    when (node.tag) {
        "summary" -> Children(node, context)
        "h1" -> CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.headlineLarge) {
            Children(node, context)
        }

        "h2" -> CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.headlineMedium) {
            Children(node, context)
        }

        "h3" -> CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.headlineSmall) {
            Children(node, context)
        }

        "h4" -> CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.titleLarge) {
            Children(node, context)
        }

        "h5" -> CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.titleMedium) {
            Children(node, context)
        }

        "h6" -> CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.titleSmall) {
            Children(node, context)
        }

        "div", "p", "body", "html", "tr", "#root", "thead", "tfoot", "tbody", "th", "td" ->
            Column(verticalArrangement = Arrangement.spacedBy(1.em), horizontalAlignment = Alignment.Start) {
                // All of these container tags, table sections and cells included, become the same
                // left-aligned column with a 1em gap between children. Nothing here tells a cell
                // from a paragraph.
                Children(node, context)
            }

        "hr" -> HorizontalDivider()
        "li" -> Row {
            // remember has no keys, so the marker is worked out on first composition and kept for
            // this position. An li outside any list has a null listScope and falls back to the
            // circle symbol.
            val listIcon = remember {
                context.listScope?.render() ?: ListScope.UnorderedListStyle.CIRCLE.symbol
            }
            // Keeping the marker out of the selection means copied text does not pick up bullets
            // or numbers.
            DisableSelection {
                // The marker column leaves 2em of space before the item's own content.
                Text(listIcon, Modifier.padding(end = 2.em))
            }
            Column {
                Children(node, context)
            }
        }

        "ol" -> Column {
            // Only an enclosing ordered list is inherited. An ol nested inside a ul starts from a
            // fresh OrderedList with NUMBERS as its default style.
            val parentListScope = context.listScope as? ListScope.OrderedList
            // The bare attribute ("" or "reversed") counts as true; without a start, a reversed
            // list counts down from its number of items.
            val reversed = node.attributes["reversed"]
                ?.let { it.isEmpty() || it.equals("reversed", ignoreCase = true) || it.toBooleanStrictOrNull() == true }
                ?: false
            // A start value that is missing or not an integer falls back. Example: a reversed list
            // with three li children and one non-li child gets start 3, because only li blocks are
            // counted. Without reversed, the fallback is 1.
            val start = node.attributes["start"]?.toIntOrNull()
                ?: if (reversed) node.children.count { it is Block && it.tag == "li" } else 1
            val newListScope = if (parentListScope != null) {
                // A nested ol inherits only the parent's style. Start and reversed come from its
                // own attributes, as above.
                parentListScope.copy(
                    start = start,
                    type = ListScope.OrderedListStyle.of(node.attributes["type"])
                        ?: parentListScope.type,
                    reversed = reversed
                )
            } else {
                // OrderedListStyle.of can return null for a type that is missing or not
                // recognised, and NUMBERS is then used.
                ListScope.OrderedList(
                    start = start,
                    type = ListScope.OrderedListStyle.of(node.attributes["type"])
                        ?: ListScope.OrderedListStyle.NUMBERS,
                    reversed = reversed
                )
            }
            // The new scope is passed only into this list's subtree through a copied context. The
            // caller's context is unchanged, so a sibling list after this one still sees the outer
            // scope.
            Children(
                node, context.copy(
                    listScope = newListScope
                )
            )
        }

        "ul" -> Column {
            // Only an enclosing unordered list is inherited. Without an explicit type, a nested ul
            // takes UnorderedListStyle.next of its parent's style, so each level of ul nesting
            // moves one style on. A top-level ul, or one inside an ol, starts at CIRCLE.
            val parentListScope = context.listScope as? ListScope.UnorderedList
            val newListScope = if (parentListScope != null) {
                parentListScope.copy(
                    type = ListScope.UnorderedListStyle.of(node.attributes["type"])
                        ?: ListScope.UnorderedListStyle.next(
                            parentListScope.type
                        )
                )
            } else {
                ListScope.UnorderedList(
                    type = ListScope.UnorderedListStyle.of(node.attributes["type"])
                        ?: ListScope.UnorderedListStyle.CIRCLE
                )
            }
            Children(
                node, context.copy(
                    listScope = newListScope
                )
            )
        }

        "table" -> TableContent(node, context)
        "caption" ->
            CompositionLocalProvider(LocalTextStyle provides MaterialTheme.typography.titleMedium) {
                // A caption is a spaced column whose text uses titleMedium.
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(1.em),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Children(node, context)
                }
            }

        "blockquote" -> {
            // The colour is read here because MaterialTheme.colorScheme can only be read in
            // composition, and the drawBehind lambda runs in the draw phase.
            val borderColor = MaterialTheme.colorScheme.outlineVariant
            Surface(
                shape = MaterialTheme.shapes.small,
                tonalElevation = 4.dp,
                shadowElevation = 2.dp,
                contentColor = MaterialTheme.colorScheme.onSurface,
            ) {
                Column(
                    modifier = Modifier
                        .drawBehind {
                            // drawBehind comes before padding, so the bar spans the full padded
                            // height. The bar is 8dp wide and the horizontal padding is also 8dp,
                            // so the content starts exactly at the bar's right edge.
                            drawRect(
                                color = borderColor,
                                topLeft = Offset.Zero,
                                size = Size(8.dp.toPx(), size.height),
                            )
                        }
                        .padding(vertical = 4.dp, horizontal = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(1.em),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Children(node, context)
                }
            }
        }

        "pre" -> {
            val highlightedCode = rememberHighlightedCode(node)
            Surface(
                shape = MaterialTheme.shapes.small,
                tonalElevation = 4.dp,
                shadowElevation = 2.dp,
                contentColor = MaterialTheme.colorScheme.onSurface,
            ) {
                Column(
                    modifier = Modifier
                        .padding(vertical = 4.dp, horizontal = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(1.em),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The outer DisableSelection drops the code from any selection around it. The
                    // inner SelectionContainer then gives the code its own separate selection, so
                    // selecting code does not run on into the message text. softWrap is false, so
                    // long lines are not broken.
                    DisableSelection {
                        SelectionContainer {
                            Text(
                                highlightedCode.annotatedText,
                                modifier = Modifier.padding(8.dp),
                                softWrap = false,
                                overflow = TextOverflow.Visible,
                                fontFamily = FontFamily.Monospace,
                            )
                        }
                    }
                    // The link colour is the first theme setting's foreground at 60% alpha. If
                    // that foreground is null, Color(0) is used, which after the alpha copy is
                    // black at 60% opacity.
                    CompositionLocalProvider(
                        LocalRichTextContext provides context.copy(
                            colors = context.colors.copy(
                                link = Color((highlightedCode.theme.settings[0].settings.foreground)?.rgb ?: 0)
                                    .copy(alpha = 0.6f),
                            )
                        )
                    ) {
                        // Linkifier gets the code's links and annotated text. The changed colours
                        // reach it through LocalRichTextContext rather than as an argument.
                        Linkifier(
                            highlightedCode.links,
                            highlightedCode.annotatedText,
                        )
                    }
                    // Each value in icons is a composable lambda. They are called in the map's
                    // iteration order, below the code text.
                    highlightedCode.icons.values.forEach {
                        it()
                    }
                }
            }
        }

        "details" -> {
            // The first block child tagged summary becomes the header. The remaining children are
            // filtered by equality, so any other child equal to that summary is dropped as well.
            val summary = node.children.filterIsInstance<Block>().find { it.tag == "summary" }
            val children = node.children.filter { it != summary }

            val interactionSource = remember { MutableInteractionSource() }
            // The one interaction source feeds hoverable, clickable and this focus state. The
            // focus border appears only when IsFocusHighlighting is on and the column has focus.
            val isFocused by interactionSource.collectIsFocusedAsState()
            val border = if (IsFocusHighlighting.current && isFocused)
                BorderStroke(
                    width = MaterialTheme.messengerFocusIndicator.borderWidth,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            else null
            Surface(
                modifier = Modifier,
                shape = MaterialTheme.shapes.small,
                contentColor = MaterialTheme.colorScheme.onSurface,
                tonalElevation = 4.dp,
                shadowElevation = 2.dp,
                border = border,
            ) {
                // The open state is remembered inside the Surface and starts collapsed.
                var open by remember { mutableStateOf(false) }
                // clickable sits before padding and covers the whole column. A click anywhere,
                // including inside the expanded children, toggles open. indication is null, so no
                // ripple is drawn.
                Column(
                    modifier = Modifier.hoverable(interactionSource).clip(MaterialTheme.shapes.small)
                        .clickable(interactionSource, indication = null) {
                            open = !open
                        }
                        .padding(vertical = 4.dp, horizontal = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(1.em),
                    horizontalAlignment = Alignment.Start,
                ) {
                    if (summary != null) {
                        // Appending the summary tag to nesting marks the summary's subtree as
                        // nested under it. The style returned by offsetTextStyle(0) supplies both
                        // the text style and the content colour for the summary.
                        val newContext = context.copy(nesting = context.nesting + summary.tag)
                        Row(modifier = Modifier.fillMaxWidth().padding(bottom = 1.em), horizontalArrangement = Arrangement.Start) {
                            BlockTagStart(summary)
                            val summaryTextStyle = newContext.offsetTextStyle(0)
                            CompositionLocalProvider(
                                LocalTextStyle provides summaryTextStyle,
                                LocalContentColor provides summaryTextStyle.color
                            ) {
                                // The call sits inside a Row, whose scope is RowScope. The
                                // explicit Column receiver is needed to reach the ColumnScope
                                // extension.
                                this@Column.BlockContent(summary, newContext)
                            }
                            BlockTagEnd(summary)
                        }
                    }
                    // AnimatedVisibility animates the body in and out as open flips.
                    AnimatedVisibility(visible = open) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(1.em),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Unlike the summary, the body children go through RichText with tag
                            // start and end markers around each one, not through BlockContent.
                            children.forEach { child ->
                                BlockTagStart(child)
                                RichText(child)
                                BlockTagEnd(child)
                            }
                        }
                    }
                }
            }
        }

        "head", "mx-reply" -> {}
        "img" -> {}
        else -> {}
    }
}

// Draws a 4 dp wide bar along the left edge of the block.
private fun DrawScope.blockContentBorder(borderColor: Color) = run {
    // The bar is 4dp wide and takes the full height of the draw area, starting at the top-left
    // corner.
    val borderSize = size.copy(width = 4.dp.toPx())
    drawRect(
        color = borderColor,
        topLeft = Offset(0f, 0f),
        size = borderSize
    )
}

@Composable
private fun blockContentListIcon(listIcon: String) = run {
    // The marker sits in a fixed 2em slot, right-aligned and 0.5em away from the content. On one
    // line, StartEllipsis makes an overlong marker lose its leading characters and keep its last
    // ones.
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
    // The header is a 48dp row. The weighted Spacer pushes the copy button to the far end, with
    // the language name at the start.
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
        Spacer(modifier = Modifier.weight(1f))
        // The copy button exists only when the context carries an onCopy callback.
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
        // Without a summary element, the string constant "Details" is shown instead.
        BlockContent(summary, context)
    } else {
        Text("Details")
    }
}

@Composable
private fun ColumnScope.blockContentDetails(children: List<RichText>, context: RichTextContext) = run {
    // The helper walks by index like Children, and gives InlineContent true only for the child at
    // index 0.
    children.fastForEachIndexed {
        index, childNode -> when (childNode) {
            is RichText.Block ->
                BlockContent(childNode, context)
            is RichText.InlineSpan ->
                InlineContent(childNode, context, index == 0)
        }
    }
}

@Composable
internal fun BlockContent(node: RichText.Block, context: RichTextContext) {
    // Blockquote, BulletList and OrderedList nodes each become a column with 1em gaps. Every other
    // subtype goes to BlockContentFallback.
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

// Lays out the block's children in a padded column with a border drawn behind it.
@Composable
private fun BlockContentBordered(
    borderColor: Color,
    node: RichText.Block,
    context: RichTextContext,
) {
    // drawBehind comes before padding, so the border is drawn over the whole padded box. The start
    // padding is 12dp and the other sides 8dp.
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
    Column(
        verticalArrangement = Arrangement.spacedBy(1.em),
        horizontalAlignment = Alignment.Start,
    ) { Children(node, context) }
}

@Composable
private fun CodeBlockContent(
    context: RichTextContext,
    highlightedCode: HighlightedCode?,
    node: RichText.Block,
) {
    // The outer Layout hands its parts to BlockWithHeaderMeasurePolicy. The header Surface, tagged
    // with HeaderLayoutId, exists only when highlighted code is present. The scrollable body is
    // always composed.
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
                        // Highlighted content is drawn as a single unwrapped monospace Text.
                        // Without it, the block's own children are drawn instead, with isInline
                        // set in their copied context.
                        val code = highlightedCode?.content
                        if (code != null) {
                            Text(
                                code,
                                color = MaterialTheme.colorScheme.onSurface,
                                fontFamily = FontFamily.Monospace,
                                softWrap = false,
                            )
                        } else {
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
    // DetailsSummaryLayout gets two composable slots, the summary first and the children second.
    // The interaction source is passed along so the layout can use the same source for its input.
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
