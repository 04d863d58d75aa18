/*
 * Draws a destructive-styled icon button with a logout icon that calls the given closeProfile
 * callback, wrapped in a tooltip whose text matches the icon's content description.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton

class CloseProfileViewImpl : CloseProfileView {
    @Composable
    override fun create(closeProfile: () -> Unit) {
        // Looks up the I18nView once so the tooltip and the icon description use the same
        // localized string.
        val i18n = get<I18nView>()

        Box {
            Tooltip(
                tooltip = { Text(i18n.accountCloseProfile()) },
            ) {
                // onClick wraps the callback in a new lambda, so closeProfile is invoked only on a
                // click and not during composition.
                ThemedIconButton(
                    onClick = { closeProfile() },
                    style = MaterialTheme.components.destructiveIconButton,
                ) {
                    Icon(
                        Icons.AutoMirrored.Filled.Logout,
                        contentDescription = i18n.accountCloseProfile(),
                    )
                }
            }
        }
    }
}
