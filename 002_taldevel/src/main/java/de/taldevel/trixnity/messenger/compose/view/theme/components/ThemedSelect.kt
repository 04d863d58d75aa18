/*
 * Renders a read-only dropdown selector in the outlined text field style and lets the user pick
 * one option from a list. A toggleable, clickable anchor box shows the current value through the
 * outlined decoration box, and a themed exposed dropdown menu lists every option. One local
 * expanded flag is shared by the menu box, the anchor, the dismiss handler and each item click.
 * The caller owns the selected value and receives choices through the change callback; the
 * function never stores a selection itself.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.theme.components

/**
 * Draws anchor and menu with one style, render and leading icon. The render lambda supplies the
 * text both for the current value and for each option. The interaction source is shared by the
 * toggleable, the decoration box and the container, so focus and press states reach all three.
 * Options are compared with == to decide which menu item gets focus.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> ThemedSelect(
    value: T,
    onValueChange: (T) -> Unit,
    options: List<T>,
    modifier: Modifier = Modifier,
    style: SelectStyle = MaterialTheme.components.select,
    enabled: Boolean = true,
    label: @Composable (() -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    leadingIcon: @Composable ((option: T) -> Unit)? = null,
    render: @Composable (option: T) -> String,
) {
    // Menu open state lives here, so every open starts from closed after this composable leaves
    // and reenters composition.
    var expanded: Boolean by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = it },
        modifier = modifier
    ) {
        // only derive a color from the anchor colors when the text style doesn't specify one
        val textColor: Color = LocalTextStyle.current.color.takeOrElse {
            // Focus is read from the same interaction source the anchor's toggleable reports to,
            // so keyboard focus on the box switches to the focused text color.
            val focused: Boolean by interactionSource.collectIsFocusedAsState()
            if (!enabled) {
                style.anchor.disabledTextColor
            } else if (focused) {
                style.anchor.focusedTextColor
            } else {
                style.anchor.unfocusedTextColor
            }
        }

        // Merging keeps the ambient font settings and only overrides the color, so a color already
        // set in the text style passes through unchanged.
        val mergedTextStyle = LocalTextStyle.current.merge(TextStyle(color = textColor))
        // Density is needed to turn the sp label offset into dp padding below.
        val density = LocalDensity.current
        // The toggleable lets the anchor open and close the menu by click or keyboard and
        // announces it as a dropdown list. menuAnchor ties the menu's position and width to this
        // box.
        Box(
            modifier = Modifier
                .buttonPointerModifier(enabled)
                .toggleable(
                    value = expanded,
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = enabled,
                    role = Role.DropdownList,
                    onValueChange = { expanded = it }
                )
                .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable, enabled)
                .run {
                    // With a label, descendants merge into one accessibility node, and top padding
                    // reserves room for the label drawn across the outline. Because the offset is
                    // in sp, it grows with the font scale.
                    if (label != null) {
                        semantics(mergeDescendants = true) {}.padding(top = with(density) { 8.sp.toDp() })
                    } else {
                        // Without a label the modifier chain is left as it is.
                        this
                    }
                }
                .defaultMinSize(
                    minWidth = OutlinedTextFieldDefaults.MinWidth,
                    minHeight = OutlinedTextFieldDefaults.MinHeight
                ),
            propagateMinConstraints = true,
        ) {
            // The decoration box uses this text to decide whether the field counts as empty. If
            // render returns an empty string, the label stays inside the field rather than
            // floating above it.
            val renderedValue = render(value)
            OutlinedTextFieldDefaults.DecorationBox(
                value = renderedValue,
                innerTextField = {
                    Text(
                        text = render(value),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        minLines = 1,
                        style = mergedTextStyle,
                    )
                },
                enabled = enabled,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                isError = false,
                label = label,
                leadingIcon = if (leadingIcon != null) {
                    {
                        // The anchor's icon follows the current value, while each menu item passes
                        // its own option.
                        leadingIcon(value)
                    }
                } else null,
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
                },
                colors = style.anchor,
                container = {
                    OutlinedTextFieldDefaults.Container(
                        enabled = enabled,
                        isError = false,
                        interactionSource = interactionSource,
                        modifier = Modifier.indication(interactionSource, LocalIndication.current),
                        colors = style.anchor,
                        shape = OutlinedTextFieldDefaults.shape,
                    )
                },
            )
        }
        // The menu matches the anchor's width and closes on dismiss without calling onValueChange.
        ThemedExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            matchTextFieldWidth = true,
            style = style.menu,
        ) {
            // key(option) binds each item's remembered focus requester and click lambda to the
            // option itself instead of its position, so reordering the list keeps that state with
            // the right option.
            options.forEach { option: T ->
                key(option) {
                    val focusRequester: FocusRequester = remember { FocusRequester() }
                    ThemedDropdownMenuItem(
                        text = { Text(text = render(option)) },
                        onClick = remember(onValueChange, option) {
                            {
                                // The menu collapses before the caller is told, so it is already
                                // closed when the new value comes back.
                                expanded = false
                                onValueChange(option)
                            }
                        },
                        modifier = Modifier
                            .focusRequester(focusRequester),
                        leadingIcon = if (leadingIcon != null) {
                            {
                                leadingIcon(option)
                            }
                        } else null,
                        style = style.item,
                    )
                    // With Unit as the key, this runs only when the item enters composition, not
                    // when value changes later. Only the item equal to the current value requests
                    // focus, so keyboard navigation starts at the selected option.
                    LaunchedEffect(Unit) {
                        if (value == option) focusRequester.requestFocus()
                    }
                }
            }
        }
    }
}
