/*
 * One radio choice: its label, a check for whether it is selected, and a select action.
 */
package de.taldevel.trixnity.messenger.compose.view.common

data class RadioButtonOption(
    val text: String,
    val isSelected: () -> Boolean,
    val onSelect: () -> Unit,
)
