/*
 * Developer view of a room: the room id, then one DevInfoCard per state event entry, with the key
 * as its title and the JSON text as its body. Everything sits in a SelectionContainer, so the text
 * can be selected, and the column scrolls. stateEvents is collected as state, so the cards follow
 * its updates; the header gets no error, and back calls the view model's back.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import de.taldevel.trixnity.messenger.compose.view.common.HeaderBackButtonType
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.settings.DevInfoCard
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomDevInfoViewModel

/** The room's id and its state events as JSON, one card each. */
class RoomDevInfoViewImpl : RoomDevInfoView {
    @Composable
    override fun create(viewModel: RoomDevInfoViewModel) {
        val stateEvents by viewModel.stateEvents.collectAsState()
        // Null is passed as the error, so this header never shows one.
        ExtrasPaneHeader(get<I18nView>().devInfo(), null, viewModel::back, HeaderBackButtonType.BACK) {
            SelectionContainer {
                Column(Modifier.verticalScroll(rememberScrollState()).padding(MaterialTheme.messengerDpConstants.middle)) {
                    Text(viewModel.roomId.full, style = MaterialTheme.typography.titleMedium)
                    // Each entry is split into its key and its JSON string, and the JSON is shown
                    // as plain text.
                    stateEvents.forEach { (key, json) ->
                        DevInfoCard(key) { Text(json, style = MaterialTheme.typography.bodySmall) }
                    }
                }
            }
        }
    }
}
