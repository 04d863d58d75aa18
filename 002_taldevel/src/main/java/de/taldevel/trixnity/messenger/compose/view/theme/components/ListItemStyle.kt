/*
 * Defines the style of a Material list item and two composables that draw one with it.
 * ThemedListItem hands the style's colors and elevations to Material's ListItem and adds the
 * style's padding. ThemedListItemButton makes the whole item clickable and then delegates to
 * ThemedListItem, so both share one rendering path. Callers that pass no style get the theme's
 * listItem entry.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemColors
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.theme.components

/** How a list item looks: its colors, elevation and the padding around it. */
@Immutable
data class ListItemStyle(
    val colors: ListItemColors,
    val tonalElevation: Dp,
    val shadowElevation: Dp,
    val contentPadding: PaddingValues,
) {
    /**
     * The defaults use Material's list-item colors and ListItemDefaults.Elevation for both the
     * tonal and the shadow elevation, with no outer padding (0 dp).
     */
    companion object {
        @Composable
        fun default(
            colors: ListItemColors = ListItemDefaults.colors(),
            tonalElevation: Dp = ListItemDefaults.Elevation,
            shadowElevation: Dp = ListItemDefaults.Elevation,
            contentPadding: PaddingValues = PaddingValues(0.dp),
        ): ListItemStyle = ListItemStyle(colors, tonalElevation, shadowElevation, contentPadding)
    }
}

/**
 * Draws a non-interactive list item; all the content slots except the headline are optional and
 * stay empty when null.
 */
@Composable
fun ThemedListItem(
    headlineContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    style: ListItemStyle = MaterialTheme.components.listItem,
    overlineContent: @Composable (() -> Unit)? = null,
    supportingContent: @Composable (() -> Unit)? = null,
    leadingContent: @Composable (() -> Unit)? = null,
    trailingContent: @Composable (() -> Unit)? = null,
) {
    // contentPadding is added to the modifier and not to ListItem's own inner padding, so it puts
    // space around the item on top of Material's built-in spacing.
    ListItem(
        headlineContent = headlineContent,
        modifier = modifier.padding(style.contentPadding),
        overlineContent = overlineContent,
        supportingContent = supportingContent,
        leadingContent = leadingContent,
        trailingContent = trailingContent,
        colors = style.colors,
        tonalElevation = style.tonalElevation,
        shadowElevation = style.shadowElevation,
    )
}

/** A list item the whole of which is one button. */
@Composable
fun ThemedListItemButton(
    headlineContent: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: ListItemStyle = MaterialTheme.components.listItem,
    overlineContent: @Composable (() -> Unit)? = null,
    supportingContent: @Composable (() -> Unit)? = null,
    leadingContent: @Composable (() -> Unit)? = null,
    trailingContent: @Composable (() -> Unit)? = null,
) {
    // The order is the caller's modifier, then clickable, then the pointer modifier, and last the
    // style padding added inside ThemedListItem. Because the padding comes after clickable, the
    // padded area also reacts to clicks. With enabled false, clickable ignores clicks and
    // buttonPointerModifier receives false as well.
    ThemedListItem(
        headlineContent = headlineContent,
        modifier = modifier.clickable(enabled = enabled, onClick = onClick).buttonPointerModifier(enabled),
        style = style,
        overlineContent = overlineContent,
        supportingContent = supportingContent,
        leadingContent = leadingContent,
        trailingContent = trailingContent,
    )
}
