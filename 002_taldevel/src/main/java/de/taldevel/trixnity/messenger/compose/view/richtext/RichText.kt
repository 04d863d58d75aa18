/*
 * Turns the HTML of a formatted message into a small tree and holds what rendering it needs. parse
 * hands the body fragment to Jsoup, then walks the child nodes. Elements whose tag is in blockTags
 * become Block nodes, some as typed subclasses. Every run of other neighbouring nodes is gathered
 * into one #span InlineSpan. Rendering reads a RichTextContext provided through
 * LocalRichTextContext, and em, drawBorder and CompoundTextContext are small helpers for sizes,
 * quote bars and measuring mention chips.
 */
package de.taldevel.trixnity.messenger.compose.view.richtext

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp
import de.taldevel.trixnity.messenger.compose.view.richtext.html.ListScope
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementMention
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

/** A formatted message body as a tree of blocks and inline spans. */
sealed class RichText {
    /**
     * A block keeps its tag and attributes as parsed; its children can mix nested blocks and #span
     * inline runs.
     */
    open class Block(
        val tag: String,
        val attributes: Map<String, String> = emptyMap(),
        val children: List<RichText> = emptyList(),
    ) : RichText()

    /**
     * #root marks the top of the parsed tree. The typed subclasses fix their own tag, so matching
     * on the class and matching on the tag agree.
     */
    class Document(children: List<RichText>) : Block("#root", emptyMap(), children)
    class Paragraph(attributes: Map<String, String>, children: List<RichText>) : Block("p", attributes, children)
    class Blockquote(attributes: Map<String, String>, children: List<RichText>) :
        Block("blockquote", attributes, children)

    class BulletList(attributes: Map<String, String>, children: List<RichText>) : Block("ul", attributes, children)
    class OrderedList(attributes: Map<String, String>, children: List<RichText>) : Block("ol", attributes, children)

    /** Text with inline markup (#text, b, i, a, code, ...): [text] for #text, else [children]. */
    class InlineSpan(
        val tag: String,
        val attributes: Map<String, String> = emptyMap(),
        val text: String = "",
        val children: List<InlineSpan> = emptyList(),
    ) : RichText()

    companion object {
        /**
         * Elements with these tags always start a new block. Any other element, unknown ones
         * included, stays inline, and so do its descendants.
         */
        private val blockTags = setOf(
            "div", "p", "h1", "h2", "h3", "h4", "h5", "h6", "blockquote", "pre", "ul", "ol", "li", "hr",
            "table", "caption", "thead", "tbody", "tfoot", "tr", "th", "td", "details", "summary", "head",
            "mx-reply", "body", "html",
        )

        /** Parses the HTML of a formatted body. */
        fun parse(html: String): Document = Document(children(Jsoup.parseBodyFragment(html).body()))

        /**
         * Inline nodes are collected until a block tag appears, then flushed as one #span.
         * Example: "a<p>b</p>c" gives [#span(a), Paragraph(#span(b)), #span(c)].
         */
        private fun children(element: Element): List<RichText> {
            val result = mutableListOf<RichText>()
            val inline = mutableListOf<InlineSpan>()
            fun flush() {
                // A run of only blank text, such as the newline between two blocks, is dropped.
                // Any element in the run, even an empty one, keeps it.
                if (inline.any { it.tag != "#text" || it.text.isNotBlank() })
                    result += InlineSpan("#span", children = inline.toList())
                inline.clear()
            }
            element.childNodes().forEach { node ->
                if (node is Element && node.tagName() in blockTags) {
                    flush()
                    result += block(node)
                } else inlineOf(node)?.let { inline += it }
            }
            // Flushes the run after the last block, or the whole content when there was no block.
            flush()
            return result
        }

        private fun block(element: Element): Block {
            val tag = element.tagName()
            val attributes = element.attributes().associate { it.key to it.value }
            // A pre block keeps all its descendant text as one raw #text span, whitespace intact
            // and inline tags gone.
            val children = if (tag == "pre") listOf(InlineSpan("#text", text = element.wholeText()))
            else children(element)
            return when (tag) {
                "p" -> Paragraph(attributes, children)
                "blockquote" -> Blockquote(attributes, children)
                "ul" -> BulletList(attributes, children)
                "ol" -> OrderedList(attributes, children)
                else -> Block(tag, attributes, children)
            }
        }

        /**
         * Recursion makes every descendant of an inline element a span, even one with a block tag,
         * because only children() checks blockTags. Comments and data nodes give null and are
         * skipped.
         */
        private fun inlineOf(node: Node): InlineSpan? = when (node) {
            is TextNode -> InlineSpan("#text", text = node.wholeText)
            is Element -> InlineSpan(
                node.tagName(),
                node.attributes().associate { it.key to it.value },
                children = node.childNodes().mapNotNull { inlineOf(it) },
            )

            else -> null
        }
    }
}

/**
 * default only wraps the constructor.
 */
data class RichTextColors(val link: Color) {
    companion object {
        fun default(link: Color) = RichTextColors(link)
    }
}

/** What the inline text of a message needs to place mention chips. */
interface InlineRichTextContext {
    /**
     * Keyed by the link target that marks a mention; without an entry, a link stays a plain link.
     */
    val mentions: Map<String, TimelineElementMention>?
}

/**
 * Passed down while rendering and copied rather than changed: nesting grows by each entered tag,
 * and isInline keeps whitespace as written.
 */
data class RichTextContext(
    val colors: RichTextColors,
    override val mentions: Map<String, TimelineElementMention>? = null,
    val listScope: ListScope? = null,
    val nesting: List<String> = emptyList(),
    val isInline: Boolean = false,
    val onCopy: ((String) -> Unit)? = null,
    val onLinkClick: (String) -> Unit = {},
    val onMentionClick: (TimelineElementMention) -> Unit = {},
) : InlineRichTextContext {
    /** The current text style, bold inside a summary, with its color always set. */
    @Composable
    fun offsetTextStyle(offset: Int): TextStyle {
        // Tags in nesting before offset are ignored. Example: nesting [summary, p] with offset 1
        // checks only [p] and keeps the weight, while offset 0 gives SemiBold.
        val style = LocalTextStyle.current
        // An unspecified style color falls back to the content color, so the returned style always
        // carries one.
        val color = if (style.color.isSpecified) style.color else LocalContentColor.current
        val emphasised = nesting.drop(offset).any { it == "summary" }
        return style.copy(color = color, fontWeight = if (emphasised) FontWeight.SemiBold else style.fontWeight)
    }
}

/**
 * Null until RichTextDisplay provides a context; readers return early without one.
 */
val LocalRichTextContext = compositionLocalOf<RichTextContext?> { null }

/** Measures the labels of inline content (mention chips) before the text is laid out. */
class CompoundTextContext(val density: Density, private val textMeasurer: TextMeasurer) {
    /**
     * Each call measures anew; nothing is cached here.
     */
    fun measure(text: String, style: TextStyle): TextLayoutResult = textMeasurer.measure(text, style)
}

/** The font size of the current text style as Dp, times this number. */
val Number.em: Dp
    @Composable @ReadOnlyComposable get() {
        // An unspecified font size counts as 14 sp. Example: at 14 sp and font scale 1, 0.5.em is
        // 7 dp.
        val fontSize = LocalTextStyle.current.fontSize.let { if (it.isUnspecified) 14.sp else it }
        return with(LocalDensity.current) { fontSize.toDp() } * toFloat()
    }

/** Draws a 4 dp wide bar along the left edge of the drawn area. */
fun drawBorder(borderColor: Color, scope: DrawScope) = with(scope) {
    // The bar is as tall as the drawn area, and its 4 dp width is converted with the scope's
    // density.
    drawRect(color = borderColor, topLeft = Offset.Zero, size = size.copy(width = 4.dp.toPx()))
}
