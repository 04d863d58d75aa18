/*
 * Contract for drawing the group-creation screen; CreateNewGroup looks up the bound implementation
 * with get and calls create.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewGroupViewModel

interface CreateNewGroupView {
    @Composable
    fun create(createNewGroupViewModel: CreateNewGroupViewModel)
}
