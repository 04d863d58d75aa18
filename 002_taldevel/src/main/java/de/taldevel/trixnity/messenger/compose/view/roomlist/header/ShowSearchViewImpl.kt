/*
 * A header button that toggles the room search by flipping the view model's showSearch state on
 * every click.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

/** Shows or hides the room search (the banner below the header holds its field). */
class ShowSearchViewImpl : ShowSearchView {
    @Composable
    override fun create(roomListViewModel: RoomListViewModel) {
        // The value is read and written in one lambda, so true becomes false and false becomes
        // true; whatever observes showSearch then shows or hides the field.
        IconButton(onClick = { roomListViewModel.showSearch.value = !roomListViewModel.showSearch.value }) {
            Icon(Icons.Default.Search, get<I18nView>().roomListSearch())
        }
    }
}
