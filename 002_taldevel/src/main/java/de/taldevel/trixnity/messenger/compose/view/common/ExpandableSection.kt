/*
 * A collapsible card: clicking the header row flips a Boolean state, which shows or hides the body
 * and turns an optional icon half a turn. The four public overloads differ only in two ways:
 * whether the heading is a plain string or a composable, and whether the caller supplies the
 * expanded state. The string overloads wrap the text in a start-aligned titleMedium Text. The
 * overloads without a state remember their own, starting collapsed. All paths end in one private
 * implementation.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement.spacedBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.common.modifier.focusHighlighting

/**
 * String heading with internal state; it forwards to the composable-heading overload without
 * state, which creates the flag.
 */
@Composable
fun ExpandableSection(
    heading: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    ExpandableSection(
        heading = { Text(heading, textAlign = TextAlign.Start, style = MaterialTheme.typography.titleMedium) },
        modifier = modifier,
        icon = icon,
        content = content,
    )
}

/**
 * String heading with a caller-owned state, so code outside can read or set whether the section is
 * open.
 */
@Composable
fun ExpandableSection(
    heading: String,
    expanded: MutableState<Boolean>,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    ExpandableSection(
        heading = { Text(heading, textAlign = TextAlign.Start, style = MaterialTheme.typography.titleMedium) },
        expanded = expanded,
        modifier = modifier,
        icon = icon,
        content = content,
    )
}

@Composable
fun ExpandableSection(
    heading: @Composable BoxScope.() -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The flag survives recomposition but starts again at false, collapsed, whenever this call
    // leaves and re-enters composition.
    val expanded = remember { mutableStateOf(false) }
    ExpandableSection(
        heading = heading,
        expanded = expanded,
        modifier = modifier,
        icon = icon,
        content = content,
    )
}

@Composable
fun ExpandableSection(
    heading: @Composable BoxScope.() -> Unit,
    expanded: MutableState<Boolean>,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    ExpandableSectionImpl(heading = heading, expanded = expanded, modifier = modifier, icon = icon, content = content)
}

@Composable
private fun ExpandableSectionImpl(
    heading: @Composable BoxScope.() -> Unit,
    expanded: MutableState<Boolean>,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // One remembered source is passed to both clickable and focusHighlighting, so presses and
    // focus on the header drive the highlight drawn around the whole surface.
    val interactionSource = remember { MutableInteractionSource() }
    // Targets 180 degrees when expanded and 0 when collapsed, animating between them; for example,
    // opening moves the icon from 0 toward 180, so it ends upside down.
    val rotateState = animateFloatAsState(if (expanded.value) 180f else 0f)

    Surface(
        modifier = modifier
            .focusHighlighting(
                interactionSource = interactionSource,
                shape = MaterialTheme.shapes.small
            )
            .fillMaxWidth(),
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colorScheme.surfaceContainerLow,
        contentColor = MaterialTheme.colorScheme.onSurface,
    ) {
        Column(verticalArrangement = spacedBy(8.dp)) {
            // Only this header column toggles the state; it is clipped to the small shape so the
            // ripple keeps the rounded corners, and clicks inside the body do nothing to
            // expansion.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(MaterialTheme.shapes.small)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = LocalIndication.current,
                        onClick = { expanded.value = !expanded.value }
                    ),
            ) {
                Row(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = spacedBy(space = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1f gives the heading all width left over after the icon, pushing the
                    // icon to the end of the row.
                    Box(Modifier.weight(1f)) { heading() }
                    // With a null icon nothing rotates, but clicking still toggles the body.
                    icon?.also {
                        Icon(
                            it,
                            contentDescription = null,
                            modifier = Modifier
                                .rotate(rotateState.value)
                        )
                    }
                }
            }
            // When collapsed, the body is removed from composition rather than hidden, so its
            // remembered state is dropped; the outer 8dp spacing appears only while it is shown.
            if (expanded.value) {
                Column(
                    Modifier
                        .padding(start = 8.dp, end = 8.dp, bottom = 16.dp)
                        .fillMaxWidth(),
                    content = content
                )
            }
        }
    }
}
