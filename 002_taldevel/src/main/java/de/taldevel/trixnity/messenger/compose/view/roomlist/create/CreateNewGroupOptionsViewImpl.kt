package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewGroupViewModel

/** The further options of a new group, handed on to the group options with the folded state. */
class CreateNewGroupOptionsViewImpl : CreateNewGroupOptionsView {
    @Composable
    override fun create(viewModel: CreateNewGroupViewModel, showOptions: MutableState<Boolean>) =
        CreateGroupOptions(viewModel, showOptions)
}
