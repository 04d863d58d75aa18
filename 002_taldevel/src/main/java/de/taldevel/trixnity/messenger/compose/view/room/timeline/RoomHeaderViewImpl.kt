/*
 * Draws the room timeline's header on a header surface: an optional back button, the room's name
 * on a single line, a spacer pushing the rest to the end, and an optional settings button. The
 * caller decides which buttons appear. Back goes through the shared BackHandler rather than the
 * view model, while settings calls openRoomSettings on the header view model.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.common.HeaderSurface
import de.taldevel.trixnity.messenger.compose.view.common.modifier.minHeaderHeight
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.util.BackHandler
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.RoomHeaderViewModel

/** The room's header: the back button where the room list is hidden, the room's name, and the room settings button. */
class RoomHeaderViewImpl : RoomHeaderView {
    @Composable
    override fun create(viewModel: RoomHeaderViewModel, showBackButton: Boolean, showInfo: Boolean) {
        val backHandler = get<BackHandler>()
        val roomName by viewModel.roomName.collectAsState()
        HeaderSurface {
            Row(Modifier.minHeaderHeight().padding(horizontal = MaterialTheme.messengerDpConstants.small), verticalAlignment = Alignment.CenterVertically) {
                // Shown only when showBackButton is true; goBack is called at click time on the
                // handler fetched above.
                if (showBackButton) IconButton(onClick = { backHandler.goBack() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, get<I18nView>().commonBack())
                }
                // maxLines 1 keeps a long name to one line, and the spacer after it takes whatever
                // width is left.
                Text(roomName, style = MaterialTheme.typography.titleMedium, maxLines = 1)
                Spacer(Modifier.weight(1f))
                // showInfo gates this settings button, whose content description is localized.
                if (showInfo) IconButton(onClick = viewModel::openRoomSettings) {
                    Icon(Icons.Default.Settings, get<I18nView>().commonSettings())
                }
            }
        }
    }
}
