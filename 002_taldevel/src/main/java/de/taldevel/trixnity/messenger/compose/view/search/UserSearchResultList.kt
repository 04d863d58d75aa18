/*
 * Renders one user search result as a clickable list row with a divider below it. The row shows
 * the display name on one ellipsized line and an avatar built from the user's initials and image,
 * with a presence badge. Under the name it shows either the full user ID or, when the user is
 * marked as nonexistent, a warning icon with a localized notice. Presence is observed as state, so
 * the badge updates without the caller passing new data.
 */
package de.taldevel.trixnity.messenger.compose.view.search

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.VerySmallSpacer
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.messengerColors
import de.taldevel.trixnity.messenger.compose.view.theme.components.AvatarPresenceBadge
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedListItemButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedUserAvatar
import de.taldevel.trixnity.messenger.util.Search

@Composable
fun UserElement(
    user: Search.SearchUserElement,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // The localized strings come from a DI lookup and supply only the nonexistent-user notice.
    val i18n = DI.get<I18nView>()
    // Collecting the presence flow as state makes this composable recompose when presence changes,
    // which keeps the badge current.
    val presence by user.presence.collectAsState()
    ThemedListItemButton(
        headlineContent = {
            Text(
                text = user.displayName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelLarge,
            )
        },
        onClick = onClick,
        modifier = modifier,
        supportingContent = {
            if (user.doesNotExist)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // This branch replaces the user ID line, so a nonexistent user shows no ID.
                    Icon(
                        Icons.Default.Warning,
                        contentDescription = "warning",
                        tint = MaterialTheme.messengerColors.warning
                    )
                    VerySmallSpacer()
                    Text(i18n.userSearchUserDoesNotExist())
                }
            else
                Text(
                    text = user.userId.full,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelMedium
                )
        },
        leadingContent = {
            ThemedUserAvatar(user.initials, user.image) {
                // The badge uses the presence value collected at the top of the function.
                AvatarPresenceBadge(presence)
            }
        },
    )
    // The divider is emitted after the list item, so every element gets its own separator beneath
    // it.
    HorizontalDivider(
        modifier = Modifier
            .fillMaxWidth()
            .width(1.dp)
            .padding(horizontal = 10.dp),
    )
}
