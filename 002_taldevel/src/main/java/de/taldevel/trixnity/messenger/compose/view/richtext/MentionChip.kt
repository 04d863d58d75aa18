/*
 * Renders a room, event or user mention as a chip that cannot be selected, with an icon for its
 * type and a one-line label cut off with an ellipsis. It also builds a measurer that predicts the
 * chip's size, so inline rich text can reserve a placeholder for it before the chip is composed.
 * Both paths use mentionLabel, so the text measured is the text shown. The measurer's width sum
 * follows the chip's layout: paddings, icon, the label capped to the available width, and the 1.dp
 * padding on each side.
 */
package de.taldevel.trixnity.messenger.compose.view.richtext

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.Numbers
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ChipStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSuggestionChip
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementMention

/**
 * Holds every mention icon at the standard chip icon size, the same size the measurer adds into
 * its width and height.
 */
private val iconModifier = Modifier.requiredSize(SuggestionChipDefaults.IconSize)

/**
 * Event mentions get a localized phrase built from the room name, while room and user mentions
 * show the plain name.
 */
fun mentionLabel(i18n: I18nView, mention: TimelineElementMention) =
    when (mention) {
        is TimelineElementMention.Event -> i18n.mentionEventInRoom(mention.room.name)
        is TimelineElementMention.Room -> mention.room.name
        is TimelineElementMention.User -> mention.user.name
    }

@Composable
fun MentionChip(
    mention: TimelineElementMention,
    i18n: I18nView,
    constraints: Constraints,
    style: ChipStyle? = MaterialTheme.components.mentionChip,
    onMentionClick: (TimelineElementMention) -> Unit
) {
    val density = LocalDensity.current
    // Converts the pixel limit to dp so the chip can be clamped to the width the placeholder was
    // sized against.
    val maxWidth = with(density) { constraints.maxWidth.toDp() }

    // Leaves the chip out of text selection, so selecting the surrounding text does not take in
    // the chip.
    DisableSelection {
        // The click lambda is remembered against both the callback and the mention, so a new one
        // is made only when either changes.
        ThemedSuggestionChip(
            onClick = remember(onMentionClick, mention) { { onMentionClick(mention) } },
            label = {
                Text(
                    text = mentionLabel(i18n, mention),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            },
            modifier = Modifier
                .requiredWidthIn(max = maxWidth)
                .pointerHoverIcon(PointerIcon.Hand)
                .padding(1.dp),
            icon = {
                when (mention) {
                    is TimelineElementMention.Event -> Icon(Icons.Default.ChatBubble, null, iconModifier)
                    is TimelineElementMention.Room -> Icon(Icons.Default.Numbers, null, iconModifier)
                    is TimelineElementMention.User -> Icon(Icons.Default.Person, null, iconModifier)
                }
            },
            style = style,
        )
    }
}

@Composable
fun rememberMentionChipMeasurer(
    context: InlineRichTextContext,
    i18n: I18nView,
): CompoundTextContext.(String, Constraints) -> Placeholder? {
    // The style is read outside remember and used as a key, so a theme change rebuilds the
    // measurer.
    val textStyle = MaterialTheme.typography.labelLarge
    return remember(context, i18n, textStyle) {
        val chipMinHeight = SuggestionChipDefaults.Height
        val leadingIconSize = SuggestionChipDefaults.IconSize
        val horizontalElementsPadding = 8.dp
        val margin = 1.dp

        { url, constraints ->
            val measured = context.mentions?.get(url)?.let { mention ->
                measure(
                    mentionLabel(i18n, mention),
                    textStyle,
                )
            }
            // measured is null when the context has no mentions or the url has none, and then no
            // placeholder is returned.
            measured?.let {
                val maxWidth = with(density) { constraints.maxWidth.toDp() }

                // Takes in everything but the label: four 8.dp paddings, the icon and 1.dp margins
                // on both sides. With a 200.dp limit, the label is capped at 200.dp minus that
                // sum.
                val placeableSurroundingsWidth = horizontalElementsPadding * 4 + leadingIconSize + margin * 2
                val labelPlaceableWidth = with(density) { measured.size.width.toDp() }
                    .coerceAtMost(maxWidth - placeableSurroundingsWidth)

                // When the label hits its cap, this sum equals maxWidth exactly, because the
                // subtracted parts are added back.
                val width = horizontalElementsPadding * 4 + leadingIconSize + labelPlaceableWidth + margin * 2
                // Height is the tallest of the chip's minimum height, the icon and the measured
                // text, plus a margin above and below.
                val height = maxOf(chipMinHeight, leadingIconSize, with(density) { measured.size.height.toDp() }) + margin * 2

                // Placeholder takes sp sizes, so the dp values are converted through the same
                // density, and the placeholder is centered on the text line.
                Placeholder(
                    with(density) { width.toSp() },
                    with(density) { height.toSp() },
                    PlaceholderVerticalAlign.TextCenter,

                    )
            }
        }
    }
}
