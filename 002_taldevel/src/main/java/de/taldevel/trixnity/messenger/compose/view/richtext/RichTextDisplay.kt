/*
 * Renders a RichText tree in Compose. RichTextDisplay parses the body once per string, builds a
 * RichTextContext and provides it through LocalRichTextContext before drawing, so the other
 * composables can read the context or take it as a parameter. appendSpan flattens inline spans
 * into one AnnotatedString, with links as LinkAnnotation and known mentions as string annotations
 * plus inline content ids. InlineContent swaps those ids for measured mention chips. The rest
 * covers code blocks, gaps around headings and paragraphs, and the details and summary layout.
 */
package de.taldevel.trixnity.messenger.compose.view.richtext

import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementMention

/** Shows the HTML of a formatted message body with links and mention chips. */
@Composable
fun RichTextDisplay(
    formattedBody: String,
    mentions: Map<String, TimelineElementMention>,
    modifier: Modifier,
    colors: RichTextColors,
    onCopy: ((String) -> Unit)?,
    onLinkClick: (String) -> Unit,
    onMentionClick: (TimelineElementMention) -> Unit,
) {
    // Parsing is remembered per formattedBody, so a recomposition with the same body reuses the
    // tree.
    val document = remember(formattedBody) { RichText.parse(formattedBody) }
    // Built anew on each composition, so it always carries the current callbacks and colors.
    val context = RichTextContext(colors, mentions, onCopy = onCopy, onLinkClick = onLinkClick, onMentionClick = onMentionClick)
    // Providing the context here lets RichText and Linkifier further down find this same one.
    CompositionLocalProvider(LocalRichTextContext provides context) {
        Column(modifier) { BlockContent(document, context) }
    }
}

/** Renders one node in the context provided by [RichTextDisplay]. */
@Composable
fun RichText(node: RichText) {
    // Outside RichTextDisplay there is no context, and nothing is drawn.
    val context = LocalRichTextContext.current ?: return
    Column {
        // A lone inline span is drawn as first, so its leading whitespace is trimmed.
        when (node) {
            is RichText.Block -> BlockContent(node, context)
            is RichText.InlineSpan -> InlineContent(node, context, true)
        }
    }
}

@Composable
fun BlockContentFallback(node: RichText.Block, context: RichTextContext) {
    // The column keeps 1 em of the current font size between whatever BlockContent emits.
    Column(verticalArrangement = Arrangement.spacedBy(1.em)) { BlockContent(node, context) }
}

/** The gap a heading or paragraph keeps above itself. */
@Composable
fun BlockTagStart(node: RichText) {
    // Only h1 to h6 get the half-em gap above. The whole tag must match, so "h7" or "header" get
    // none.
    if (node is RichText.Block && node.tag.matches(Regex("h[1-6]"))) Spacer(Modifier.height(0.5.em))
}

/** The gap a paragraph keeps below itself. */
@Composable
fun BlockTagEnd(node: RichText) {
    // Only p gets the half-em gap below.
    if (node is RichText.Block && node.tag == "p") Spacer(Modifier.height(0.5.em))
}

/** Inline text with its markup; links are clickable and known mention links become chips. */
@Composable
fun InlineContent(span: RichText.InlineSpan, context: RichTextContext, isFirst: Boolean) {
    val i18n = get<I18nView>()
    val measureChip = rememberMentionChipMeasurer(context, i18n)
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // Remembered on the span and on the context values that shape the string. Trimming is needed
    // because collapsing whitespace in appendSpan can leave a leading space.
    val text = remember(span, context.colors, context.mentions, context.isInline, context.onLinkClick, isFirst) {
        buildAnnotatedString { appendSpan(span, context) }.let { if (isFirst) it.trimStart() else it }
    }
    BoxWithConstraints {
        val compound = CompoundTextContext(density, textMeasurer)
        // Each mention annotation is matched back to its mention and measured against the box
        // constraints. One missing from the map, or one the measurer gives no placeholder for,
        // gets no inline content.
        val inlineContent = text.getStringAnnotations(mentionTag, 0, text.length).mapNotNull { annotation ->
            val url = annotation.item
            val mention = context.mentions?.get(url) ?: return@mapNotNull null
            val placeholder = compound.measureChip(url, constraints) ?: return@mapNotNull null
            // Keyed by the url, which is also the id appendInlineContent used, so Text puts the
            // chip into that slot.
            url to InlineTextContent(placeholder) {
                MentionChip(mention, i18n, constraints, onMentionClick = context.onMentionClick)
            }
        }.toMap()
        Text(text, inlineContent = inlineContent)
    }
}

/**
 * Serves both as the annotation tag and as the marker that InlineContent searches for.
 */
private const val mentionTag = "mention"

/**
 * Example: "  hi" gives start 2 and "hi". Start 0 or an all-whitespace string (-1) returns the
 * string unchanged.
 */
private fun AnnotatedString.trimStart(): AnnotatedString {
    val start = text.indexOfFirst { !it.isWhitespace() }
    return if (start <= 0) this else subSequence(start, length)
}

/**
 * Recursive: each child span is appended inside the style of its parent, so nested b and i
 * combine.
 */
private fun AnnotatedString.Builder.appendSpan(span: RichText.InlineSpan, context: RichTextContext) {
    fun children() = span.children.forEach { appendSpan(it, context) }
    fun styled(style: SpanStyle) = withStyle(style) { children() }
    // data-mx-color wins over color. Only six-digit hex parses, so "#f00" or a color name gives
    // null. The color is only used for tags not handled below, such as span or font.
    val color = (span.attributes["data-mx-color"] ?: span.attributes["color"])?.let { parseColor(it) }
    // Outside inline mode, every whitespace run in text becomes one space, so "a\n  b" becomes "a
    // b"; then only br makes a line break.
    when (span.tag) {
        "#text" -> append(if (context.isInline) span.text else span.text.replace(Regex("\\s+"), " "))
        "br" -> append("\n")
        "b", "strong" -> styled(SpanStyle(fontWeight = FontWeight.Bold))
        "i", "em" -> styled(SpanStyle(fontStyle = FontStyle.Italic))
        "u" -> styled(SpanStyle(textDecoration = TextDecoration.Underline))
        "del", "s", "strike" -> styled(SpanStyle(textDecoration = TextDecoration.LineThrough))
        "code" -> styled(SpanStyle(fontFamily = FontFamily.Monospace))
        "sup" -> styled(SpanStyle(baselineShift = BaselineShift.Superscript))
        "sub" -> styled(SpanStyle(baselineShift = BaselineShift.Subscript))
        "img" -> append(span.attributes["alt"] ?: span.attributes["title"] ?: "")
        "a" -> {
            // An a without href is drawn as plain text of its children.
            val href = span.attributes["href"]
            when {
                href == null -> children()
                context.mentions?.containsKey(href) == true -> {
                    // The annotation and the placeholder share href as tag item, id and alternate
                    // text. pop closes the annotation, so the text that follows is not marked.
                    pushStringAnnotation(mentionTag, href)
                    appendInlineContent(href, href)
                    pop()
                }

                else -> withLink(
                    LinkAnnotation.Url(href, TextLinkStyles(SpanStyle(color = context.colors.link))) {
                        // The click goes to the context's handler.
                        context.onLinkClick(href)
                    }
                ) { children() }
            }
        }

        else -> if (color != null) styled(SpanStyle(color = color)) else children()
    }
}

/**
 * Example: "#ff8800" parses to 0xFF8800, and ORing in 0xFF000000 makes it opaque.
 */
private fun parseColor(value: String): Color? =
    value.removePrefix("#").takeIf { it.length == 6 }?.toLongOrNull(16)?.let { Color(0xFF000000 or it) }

/** The code of a pre block, its language (from a language-* class) and the links in it. */
class HighlightedCode(
    val content: AnnotatedString,
    val language: String,
    val links: List<String>,
    val icons: Map<String, @Composable () -> Unit> = emptyMap(),
    val theme: Theme = Theme(listOf(Theme.Setting(Theme.Style(null)))),
) {
    /**
     * Returns content unchanged.
     */
    val annotatedText: AnnotatedString get() = content

    /** Colors of the code; the first setting is the default style. */
    class Theme(val settings: List<Setting>) {
        class Setting(val settings: Style)
        class Style(val foreground: java.awt.Color?)
    }
}

private val urlPattern = Regex("https?://[^\\s<>\"']+")

/**
 * Remembered per node. text joins all nested text in tree order.
 */
@Composable
fun rememberHighlightedCode(node: RichText.Block): HighlightedCode = remember(node) {
    fun text(span: RichText): String = when (span) {
        is RichText.InlineSpan -> span.text + span.children.joinToString("") { text(it) }
        is RichText.Block -> span.children.joinToString("") { text(it) }
    }
    // Only trailing newlines are cut; other trailing whitespace stays.
    val code = text(node).trimEnd('\n')
    // The first language-* token of the class attribute is used. Example: "language-kotlin foo"
    // gives "kotlin", and no class gives "".
    val language = Regex("language-(\\S+)").find(node.attributes["class"] ?: "")?.groupValues?.get(1) ?: ""
    // Each url is listed once, in the order it is first found.
    HighlightedCode(AnnotatedString(code), language, urlPattern.findAll(code).map { it.value }.distinct().toList())
}

/** The links found in [text], clickable in the link color of the current rich text context. */
@Composable
fun Linkifier(links: List<String>, text: AnnotatedString) {
    // Without a context nothing is drawn.
    val context = LocalRichTextContext.current ?: return
    // Only links still found in the text are drawn, each as its own Text, one below the other.
    links.filter { it in text.text }.forEach { link ->
        Text(buildAnnotatedString {
            withLink(LinkAnnotation.Url(link, TextLinkStyles(SpanStyle(color = context.colors.link))) {
                context.onLinkClick(link)
            }) { append(link) }
        })
    }
}

/** The language label and the copy button above a code block. */
@Composable
fun CodeBlockSurfaceContent(highlightedCode: HighlightedCode, context: RichTextContext) {
    // The row is a fixed 48 dp tall. The language label takes the leftover width, which pushes the
    // copy button to the right end.
    Row(Modifier.height(48.dp).padding(start = 16.dp, end = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(highlightedCode.language, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface)
        val onCopy = context.onCopy
        // No copy button appears when the context has no onCopy. The copied text is the plain code
        // without its styles.
        if (onCopy != null) IconButton(onClick = { onCopy(highlightedCode.content.text) }) {
            Icon(Icons.Default.ContentCopy, contentDescription = "Copy code block")
        }
    }
}

/**
 * hoverable only reports hover to the given interaction source; acting on it is left to the
 * caller.
 */
@Composable
fun DetailsSummaryLayout(
    interactionSource: MutableInteractionSource,
    summary: @Composable () -> Unit,
    children: @Composable () -> Unit,
) {
    // Summary first, then the children, 1 em apart.
    Column(Modifier.hoverable(interactionSource), verticalArrangement = Arrangement.spacedBy(1.em)) {
        summary()
        children()
    }
}

/**
 * Adds the summary tag to nesting, which makes offsetTextStyle return SemiBold for text inside.
 */
@Composable
fun DetailsSummary(summary: RichText.Block, context: RichTextContext) {
    Column { BlockContent(summary, context.copy(nesting = context.nesting + summary.tag)) }
}

@Composable
fun DetailsChildren(children: List<RichText.Block>, context: RichTextContext) {
    // Each child block is drawn with the same context, 1 em apart.
    Column(verticalArrangement = Arrangement.spacedBy(1.em)) { children.forEach { BlockContent(it, context) } }
}
