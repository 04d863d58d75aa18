/*
 * Shows the users currently selected in a UserSearchHandler as a horizontally scrolling strip of
 * avatars with names, and lets each one be removed again. The composable collects the handler's
 * selectedUsers flow, and each entry also collects its own presence flow, so changes to either one
 * redraw the strip. The view keeps no selection state of its own: removal goes only through
 * unselectUser, and the strip changes only when selectedUsers emits a new list. When the list is
 * empty, neither the strip nor its divider is drawn.
 */
package de.taldevel.trixnity.messenger.compose.view.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.HorizontalScrollbar
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.isMobile
import de.taldevel.trixnity.messenger.compose.view.platform
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedUserAvatar
import de.taldevel.trixnity.messenger.util.UserSearchHandler

/**
 * Holds no fields, so every call to create renders purely from the handler it is given.
 */
class UsersInGroupViewImpl : UsersInGroupView {

    @Composable
    override fun create(userSearchHandler: UserSearchHandler) {
        val i18n = get<I18nView>()
        // One scroll state drives both the Row and the HorizontalScrollbar, so the bar's thumb
        // tracks the Row's offset. Remembering it keeps the position across recompositions.
        val scrollState = rememberScrollState()
        val isMobile = isMobile(platform.current)

        // Reading the collected value ties recomposition to the selection flow. An empty list
        // skips the whole block below.
        val selectedUsers = userSearchHandler.selectedUsers.collectAsState().value
        if (selectedUsers.isNotEmpty()) {
            // The outer Box lets the scrollbar be placed over the bottom edge of the padded Row
            // through align, instead of being stacked below it.
            Box {
                Box(modifier = Modifier.padding(horizontal = 10.dp, vertical = 15.dp)) {
                    Row(
                        Modifier.horizontalScroll(scrollState),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Keying by userId keeps each entry's remembered state, such as its
                        // presence collection, attached to the same user when another user is
                        // removed. Duplicate userIds in the list would share a key.
                        selectedUsers.forEach { groupUser ->
                            key(groupUser.userId) {
                                // requiredWidth holds every entry at 60 dp whatever the Row
                                // allows. A long display name therefore wraps, up to the three
                                // lines set below, instead of widening its entry.
                                Column(
                                    modifier = Modifier
                                        .requiredWidth(60.dp)
                                        .then(
                                            // on mobile, tapping the whole entry removes the user
                                            if (isMobile)
                                                Modifier.clickable { userSearchHandler.unselectUser(groupUser) }
                                            else
                                                Modifier
                                        ),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // Presence is collected inside each entry, so a change for one
                                    // user redraws only that column.
                                    val presence = groupUser.presence.collectAsState().value
                                    ThemedUserAvatar(
                                        initials = groupUser.initials,
                                        image = groupUser.image,
                                        presence = presence,
                                        overlay = {
                                            Tooltip(
                                                {
                                                    Text(i18n.commonRemove())
                                                }
                                            ) {
                                                val primaryIconButton =
                                                    MaterialTheme.components.primaryIconButton
                                                // This overlay close button is shown on every
                                                // platform. On mobile the clickable column offers a
                                                // second way to remove the same user.
                                                ThemedIconButton(
                                                    onClick = { userSearchHandler.unselectUser(groupUser) },
                                                    style = primaryIconButton,
                                                    size = 15.dp
                                                ) {
                                                    // The same localized string serves as both the
                                                    // tooltip text and the icon's content description.
                                                    Icon(Icons.Default.Close, i18n.commonRemove())
                                                }
                                            }
                                        }
                                    )
                                    Text(
                                        groupUser.displayName,
                                        maxLines = 3,
                                        style = MaterialTheme.typography.labelMedium,
                                    )
                                }
                            }
                        }
                    }
                }
                // The scrollbar is declared after the padded Row, so it is drawn on top of it,
                // aligned to the bottom within the 15 dp vertical padding.
                HorizontalScrollbar(
                    Modifier
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = 10.dp)
                        .fillMaxWidth(),
                    scrollState
                )
            }
            // The divider sits inside the non-empty branch, so it appears and disappears together
            // with the strip.
            HorizontalDivider(
                Modifier.fillMaxWidth().width(1.dp).padding(horizontal = 10.dp),
            )
        }
    }
}
