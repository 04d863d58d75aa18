/*
 * Composable entry point that looks up a CreateGroupOptionsView through get and hands rendering to
 * it.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.viewmodel.roomlist.CreateNewGroupViewModel

/**
 * When no state is supplied, historyExpanded defaults to a remembered false, so it persists across
 * recompositions but stays local to this call site.
 */
@Composable
fun CreateGroupOptions(
    createNewGroupViewModel: CreateNewGroupViewModel,
    historyExpanded: MutableState<Boolean> = remember { mutableStateOf(false) }
) {
    // The lookup runs in the body, so it repeats on each recomposition; both arguments pass
    // through unchanged.
    get<CreateGroupOptionsView>().create(createNewGroupViewModel, historyExpanded)
}
