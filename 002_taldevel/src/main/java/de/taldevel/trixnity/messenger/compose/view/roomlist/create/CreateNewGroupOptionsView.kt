/*
 * Declares a composable contract for showing options while creating a new group.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewGroupViewModel

interface CreateNewGroupOptionsView {
    /**
     * Taking a MutableState lets implementations change the visibility flag that the caller also
     * reads.
     */
    @Composable
    fun create(viewModel: CreateNewGroupViewModel, showOptions: MutableState<Boolean>)
}
