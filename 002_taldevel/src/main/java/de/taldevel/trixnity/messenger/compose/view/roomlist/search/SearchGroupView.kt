/*
 * Composable contract for the group search screen; only the create signature with its
 * SearchGroupViewModel is fixed here.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.search

import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.viewmodel.roomlist.SearchGroupViewModel

interface SearchGroupView {
    @Composable
    fun create(searchGroupViewModel: SearchGroupViewModel)
}
