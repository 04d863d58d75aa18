/*
 * Draws the room list header's account button. It follows the account's avatar flow and switches
 * between the avatar image and a generic account icon. The button sits inside a tooltip with the
 * settings label, and a click opens the user settings.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedUserAvatar
import de.taldevel.trixnity.messenger.viewmodel.roomlist.AccountViewModel

/** The account button of the room list's header, the account's avatar once it has one; it opens the user settings. */
@Composable
fun AccountAvatar(accountViewModel: AccountViewModel) {
    val i18n = get<I18nView>()
    // collectAsState recomposes the button whenever the avatar flow emits, so an avatar that
    // arrives later replaces the icon without any other call.
    val avatar by accountViewModel.avatar.collectAsState()
    Tooltip({ Text(i18n.commonSettings()) }) {
        // The method reference hands the click straight to the view model; this composable keeps
        // no state of its own.
        ThemedIconButton(accountViewModel::openUserSettings) {
            // A null avatar falls to the else branch, so the generic icon with its account label
            // shows until the flow holds a value.
            if (avatar != null) ThemedUserAvatar("", avatar, size = 32.dp)
            else Icon(Icons.Default.AccountCircle, i18n.commonAccount())
        }
    }
}
