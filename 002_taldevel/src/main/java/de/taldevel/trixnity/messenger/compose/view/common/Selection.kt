/*
 * Selection widgets for settings and filters: a radio group built from a map of options, a filter
 * chip that toggles a set of values in a state flow, and an indication helper. The radio group
 * keeps no choice of its own: it shows selected and calls onSelect, and only a new selected from
 * the caller moves the mark. The chip reads and writes the MutableStateFlow directly, so chips
 * over the same flow share one state.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.Indication
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import kotlinx.coroutines.flow.MutableStateFlow

/** Draws the indication of the interactions, if one is given. */
fun Modifier.customIndication(interactionSource: InteractionSource, indication: Indication?): Modifier =
    if (indication != null) indication(interactionSource, indication) else this

/** A setting with one of several options: its heading (with an icon), and one radio button per option. */
@Composable
fun <T> RadioSetting(
    heading: @Composable () -> Unit,
    options: Map<T, RadioSettingOption>,
    selected: T,
    onSelect: (T) -> Unit,
    enabled: Boolean = true,
    icon: ImageVector? = null,
) {
    Column(Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            icon?.let {
                Icon(it, null)
                Spacer(Modifier.size(MaterialTheme.messengerDpConstants.middle))
            }
            heading()
        }
        // selectableGroup lets accessibility services treat the options as one group of choices.
        Column(Modifier.selectableGroup()) {
            // Options appear in the map's iteration order, which for mapOf is insertion order.
            options.forEach { (value, option) ->
                val optionEnabled = enabled && option.enabled
                Row(
                    Modifier.fillMaxWidth()
                        .selectable(value == selected, enabled = optionEnabled, role = Role.RadioButton) { onSelect(value) }
                        .buttonPointerModifier(optionEnabled)
                        .padding(vertical = MaterialTheme.messengerDpConstants.small),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onClick is null so the row alone handles the click and the button is no
                    // focus stop of its own.
                    RadioButton(value == selected, null, enabled = optionEnabled, colors = MaterialTheme.components.radioButton.colors)
                    Spacer(Modifier.size(MaterialTheme.messengerDpConstants.middle))
                    Column {
                        // A null option style falls back to bodyLarge.
                        Text(option.text, style = option.style ?: MaterialTheme.typography.bodyLarge)
                        option.explanation?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                    }
                }
            }
        }
    }
}

/** A filter chip that adds the values to the set of the flow, or takes them out again. */
@Composable
fun <T> ToggleableFilterChip(
    filter: MutableStateFlow<Set<T>>,
    values: Set<T>,
    label: @Composable () -> Unit,
) {
    val current by filter.collectAsState()
    // Selected only when every value is in the set: with values {a, b} and a set {a}, the chip
    // shows unselected. An empty values set is always selected.
    val selected = current.containsAll(values)
    // A click sets a new set on the flow: from {c} with values {a, b} it becomes {a, b, c}, and a
    // second click gives {c} again.
    FilterChip(
        selected = selected,
        onClick = { filter.value = if (selected) current - values else current + values },
        label = label,
        modifier = Modifier.buttonPointerModifier(),
        leadingIcon = if (selected) ToggleableFilterChipComposables.checkIcon else null,
    )
}
