/*
 * Resolves a FilePickerTypeSelectionView from DI and has it draw the choice, passing the offered
 * types and the select and dismiss callbacks through unchanged.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get

@Composable
fun FilePickerTypeSelection(availableTypes: List<FilePickerType>, onSelect: (type: FilePickerType) -> Unit, onDismiss: () -> Unit) {
    val view = DI.get<FilePickerTypeSelectionView>()
    view.create(availableTypes, onSelect, onDismiss)
}
