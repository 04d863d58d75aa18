package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewGroupViewModel

/**
 * The options of a new group beyond its name, topic and members. The group's viewmodel holds none (the group is
 * created private, with the homeserver's default history visibility), so nothing is shown.
 */
class CreateGroupOptionsViewImpl : CreateGroupOptionsView {
    @Composable
    override fun create(createNewGroupViewModel: CreateNewGroupViewModel, historyExpanded: MutableState<Boolean>) {}
}
