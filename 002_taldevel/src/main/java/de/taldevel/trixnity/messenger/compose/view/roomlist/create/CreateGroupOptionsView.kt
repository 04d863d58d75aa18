/*
 * Contract for a composable that renders group options from a CreateNewGroupViewModel, with a
 * caller-owned Boolean state named historyExpanded.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewGroupViewModel

interface CreateGroupOptionsView {

    /**
     * The flag arrives as MutableState, so the caller can read, keep or reset it.
     */
    @Composable
    fun create(
        createNewGroupViewModel: CreateNewGroupViewModel,
        historyExpanded: MutableState<Boolean>,
    )

}
