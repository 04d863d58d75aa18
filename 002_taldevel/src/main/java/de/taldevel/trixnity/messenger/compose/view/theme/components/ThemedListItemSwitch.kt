/*
 * Renders a list row whose whole surface toggles a switch, with `selected` owned by the caller and
 * every change reported through `onChange`. The row's `selectable` and the trailing `ThemedSwitch`
 * share one interaction source, so both report focus and press into the same place. The switch
 * cannot take focus, so keyboard focus lands on the row, which draws a border while focused if
 * focus highlighting is on.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.semantics.Role

import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.IsFocusHighlighting
import de.taldevel.trixnity.messenger.compose.view.theme.messengerFocusIndicator

/**
 * A [ThemedListItem] that toggles a [ThemedSwitch] on click and combines a label with a switch.
 */
@Composable
fun ThemedListItemSwitch(
    headlineContent: @Composable () -> Unit,
    selected: Boolean,
    onChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    overlineContent: @Composable (() -> Unit)? = null,
    supportingContent: @Composable (() -> Unit)? = null,
    leadingContent: @Composable (() -> Unit)? = null,
    style: ListItemStyle = MaterialTheme.components.listItem,
    controlStyle: SwitchStyle = MaterialTheme.components.switch,
    thumbContent: (@Composable () -> Unit)? = null,
) {
    // Remembered so the same source survives recomposition. Passing it to both the row and the
    // switch lets the focus state read below cover either of them.
    val focusInteractionSource = remember { MutableInteractionSource() }
    val focusedBorder = run {
        // Reading this delegated state recomposes the row whenever focus is gained or lost, which
        // adds or removes the border.
        val focused by focusInteractionSource.collectIsFocusedAsState()
        // Both conditions must hold. Otherwise the empty `Modifier` makes the
        // `then(focusedBorder)` call below add nothing.
        if (IsFocusHighlighting.current && focused)
            with(MaterialTheme.messengerFocusIndicator) {
                Modifier.border(
                    borderWidth,
                    MaterialTheme.colorScheme.onBackground,
                )
            }
        else Modifier
    }

    // The border comes before `selectable` and `padding`, so it wraps the padded click area. A row
    // click sends the negation of the current state, for example `selected = true` gives
    // `onChange(false)`, while the switch forwards its own new value.
    ThemedListItem(
        headlineContent = headlineContent,
        modifier = modifier
            .then(focusedBorder)
            .selectable(
                selected = selected,
                interactionSource = focusInteractionSource,
                indication = LocalIndication.current,
                enabled = enabled,
                role = Role.Switch,
                onClick = { onChange(!selected) },
            )
            .padding(style.contentPadding)
            .buttonPointerModifier(enabled),
        style = style,
        overlineContent = overlineContent,
        supportingContent = supportingContent,
        leadingContent = leadingContent,
        trailingContent = {
            ThemedSwitch(
                checked = selected,
                onCheckedChange = { onChange(it) },
                modifier = Modifier
                    .minimumInteractiveComponentSize()
                    .focusProperties { canFocus = false },
                thumbContent = thumbContent,
                enabled = enabled,
                style = controlStyle,
                interactionSource = focusInteractionSource,
            )
        },
    )
}
