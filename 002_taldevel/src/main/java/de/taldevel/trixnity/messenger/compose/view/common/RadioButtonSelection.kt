/*
 * Draws each option as a clickable row with a radio button and a label, stacked inside the
 * caller's Column. Each row asks its option's isSelected lambda whether it is selected. Clicks
 * call onSelect. Nothing here stops two options from being selected at once, so that depends on
 * the callbacks.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants

@Composable
fun ColumnScope.RadioButtonSelection(vararg radioButtonOptions: RadioButtonOption) {
    // Rows appear in argument order, and with no options nothing is drawn.
    radioButtonOptions.forEach { radioButtonOption ->
        Row(
            modifier = Modifier.clickable { radioButtonOption.onSelect() }.buttonPointerModifier(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Read while the row composes, so the button shows whatever the lambda returns at the
            // latest recomposition.
            val isSelected = radioButtonOption.isSelected()
            // The button and the whole row both call onSelect, so a click on either one selects
            // the option.
            RadioButton(
                selected = isSelected,
                onClick = { radioButtonOption.onSelect() },
            )
            Text(
                text = radioButtonOption.text,
                modifier = Modifier.padding(vertical = MaterialTheme.messengerDpConstants.small),
                style = MaterialTheme.typography.titleSmall,
            )
        }
    }
}
