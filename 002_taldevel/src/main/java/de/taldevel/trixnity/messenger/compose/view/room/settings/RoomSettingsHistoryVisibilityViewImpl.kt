/*
 * Shows the room's history visibility as a settings list item: a fixed heading and, below it, a
 * localized label for the current value from the view model's historyVisibility flow, which
 * recomposes the item when the value changes.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItem
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

/** Who can read the room's history (m.room.history_visibility). */
class RoomSettingsHistoryVisibilityViewImpl : RoomSettingsHistoryVisibilityView {
    @Composable
    override fun create(roomSettingsViewModel: RoomSettingsViewModel) {
        val i18n = get<I18nView>()
        // Only the four values "world_readable", "shared", "invited" and "joined" get their own
        // label; any other string, and null if the flow holds one, shows commonUnknown.
        val historyVisibility by roomSettingsViewModel.historyVisibility.collectAsState()
        ThemedListItem(
            headlineContent = { Text(i18n.historyVisibility(), style = MaterialTheme.typography.titleMedium) },
            supportingContent = {
                Text(
                    when (historyVisibility) {
                        "world_readable" -> i18n.historyVisibilityWorldReadable()
                        "shared" -> i18n.historyVisibilityShared()
                        "invited" -> i18n.historyVisibilityInvited()
                        "joined" -> i18n.historyVisibilityJoined()
                        else -> i18n.commonUnknown()
                    }
                )
            },
            style = MaterialTheme.components.settingsItem,
        )
    }
}
