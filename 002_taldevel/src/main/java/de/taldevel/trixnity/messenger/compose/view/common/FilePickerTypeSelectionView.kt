/*
 * A replaceable composable contract for choosing a FilePickerType; being a fun interface, one
 * lambda can implement it.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.runtime.Composable

fun interface FilePickerTypeSelectionView {

    @Composable
    fun create(
        availableTypes: List<FilePickerType>,
        onSelect: (type: FilePickerType) -> Unit,
        onDismiss: () -> Unit
    )
}
