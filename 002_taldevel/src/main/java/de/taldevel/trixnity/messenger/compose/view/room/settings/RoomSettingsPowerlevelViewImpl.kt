/*
 * Renders the power level entry of the room settings as one vertically centered row with a single
 * primary-styled button, whose label comes from the I18nView looked up through get.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel

class RoomSettingsPowerlevelViewImpl : RoomSettingsPowerlevelView {
    @Composable
    override fun create(model: RoomSettingsViewModel) {
        val i18n = get<I18nView>()
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Passing openPowerLevelView as a method reference makes it the click handler, so the
            // button holds no state and leaves what happens next to the view model.
            ThemedButton(model::openPowerLevelView, style = MaterialTheme.components.primaryButton) {
                Text(i18n.changePowerLevelHeader(), style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}
