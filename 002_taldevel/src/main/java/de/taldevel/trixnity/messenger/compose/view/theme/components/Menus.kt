/*
 * Provides themed dropdown menus: style types for menu items and select fields, plus wrappers that
 * feed a SurfaceStyle's shape, color, elevations and border into Material's DropdownMenu and
 * ExposedDropdownMenu. Each menu item tracks its own focus through an interaction source, so a
 * style can outline the focused item. When no style is given, everything falls back to the theme's
 * contextMenu surface and dropdownMenuItem style.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.MenuItemColors
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.theme.components

/**
 * Holds the item colors, the padding inside the item and a border drawn only while the item has
 * focus; a null border means focus adds no outline.
 */
@Immutable
data class DropdownMenuItemStyle(
    val colors: MenuItemColors,
    val contentPadding: PaddingValues,
    val focusedBorder: BorderStroke?,
) {
    /**
     * By default the colors and padding come from MenuDefaults, and there is no focus border.
     */
    companion object {
        @Composable
        fun default(
            colors: MenuItemColors = MenuDefaults.itemColors(),
            contentPadding: PaddingValues = MenuDefaults.DropdownMenuItemContentPadding,
            focusedBorder: BorderStroke? = null,
        ): DropdownMenuItemStyle = DropdownMenuItemStyle(colors, contentPadding, focusedBorder)
    }
}

/** A select field: the colors of the field (anchor), the menu surface and its items. */
@Immutable
data class SelectStyle(
    val anchor: TextFieldColors,
    val menu: SurfaceStyle,
    val item: DropdownMenuItemStyle,
) {
    /**
     * The anchor field uses outlined text-field colors. The menu and its items reuse the theme's
     * context-menu and dropdown-item styles, so a select looks like the other menus unless it is
     * overridden.
     */
    companion object {
        @Composable
        fun default(
            anchor: TextFieldColors = OutlinedTextFieldDefaults.colors(),
            menu: SurfaceStyle = MaterialTheme.components.contextMenu,
            item: DropdownMenuItemStyle = MaterialTheme.components.dropdownMenuItem,
        ): SelectStyle = SelectStyle(anchor, menu, item)
    }
}

/**
 * Draws a plain dropdown menu whose visibility is controlled by the caller through expanded and
 * onDismissRequest.
 */
@Composable
fun ThemedDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    offset: DpOffset = DpOffset(0.dp, 0.dp),
    style: SurfaceStyle = MaterialTheme.components.contextMenu,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Each SurfaceStyle field maps one to one onto a DropdownMenu parameter. The offset defaults
    // to zero, which places the menu where DropdownMenu puts it by default next to its anchor.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        offset = offset,
        shape = style.shape,
        containerColor = style.color,
        tonalElevation = style.tonalElevation,
        shadowElevation = style.shadowElevation,
        border = style.border,
        content = content,
    )
}

/**
 * Can only be called inside an ExposedDropdownMenuBox, because it extends that box's scope.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.ThemedExposedDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    matchTextFieldWidth: Boolean = true,
    style: SurfaceStyle = MaterialTheme.components.contextMenu,
    content: @Composable ColumnScope.() -> Unit,
) {
    // matchTextFieldWidth is forwarded as matchAnchorWidth, so the default of true makes the menu
    // exactly as wide as the anchor field.
    ExposedDropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        matchAnchorWidth = matchTextFieldWidth,
        shape = style.shape,
        containerColor = style.color,
        tonalElevation = style.tonalElevation,
        shadowElevation = style.shadowElevation,
        border = style.border,
        content = content,
    )
}

@Composable
fun ThemedDropdownMenuItem(
    text: @Composable () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    style: DropdownMenuItemStyle = MaterialTheme.components.dropdownMenuItem,
) {
    // The interaction source is remembered so it survives recomposition. DropdownMenuItem receives
    // the same instance, and its focus events drive focused.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // Copied into a local val so the null check below lets it be used as non-null.
    val border = style.focusedBorder
    // The rectangular border is added only while the item is focused and the style has a
    // focusedBorder. Otherwise an empty Modifier leaves the item unchanged. The pointer modifier
    // comes after the caller's modifier.
    DropdownMenuItem(
        text = text,
        onClick = onClick,
        modifier = modifier.buttonPointerModifier(enabled)
            .then(if (focused && border != null) Modifier.border(border, RectangleShape) else Modifier),
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        enabled = enabled,
        colors = style.colors,
        contentPadding = style.contentPadding,
        interactionSource = interactionSource,
    )
}
