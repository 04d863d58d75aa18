/*
 * Renders one homeserver user search result as a full-width clickable row with an avatar and
 * presence badge, an optional home icon marking the result's source, and the display name above
 * the full user ID. The result's image and presence flows are collected as Compose state, so the
 * row redraws when either emits. Clicks, the shared interaction source and accessibility semantics
 * all sit on the outer Box, so the whole row acts as one button.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user.homeserver

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.CollectionItemInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.collectionItemInfo
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.search.user.SearchProviderIcon
import de.taldevel.trixnity.messenger.compose.view.theme.components.AvatarPresenceBadge
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedUserAvatar
import de.taldevel.trixnity.messenger.search.user.homeserver.HomeserverUserSearchResult

class HomeserverSearchResultElementViewImpl : HomeserverSearchResultElementView {
    @Composable
    override fun create(
        userSearchResult: HomeserverUserSearchResult,
        showOrigin: Boolean,
        index: Int,
        interactionSource: MutableInteractionSource,
        onClick: (HomeserverUserSearchResult) -> Unit
    ) {
        // Both values start as null and stay null until their flow first emits, so the avatar and
        // badge must handle a missing image or presence.
        val image by userSearchResult.image.collectAsState(null)
        val presence by userSearchResult.presence.collectAsState(null)

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(interactionSource = interactionSource) {
                    // The same result object the row was built from is handed back, so the caller
                    // learns which user was picked without any lookup.
                    onClick(userSearchResult)
                }
                .buttonPointerModifier()
                .semantics {
                    role = Role.Button
                    // The arguments are row index, row span, column index and column span: the
                    // item fills one cell of a one-column list at row index, e.g. index 3 gives
                    // row 3, column 0.
                    collectionItemInfo = CollectionItemInfo(index, 1, 0, 1)
                }
        ) {
            Row(
                modifier = Modifier
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Stacking both children in this Box lets the provider icon sit over the avatar's
                // top-end corner, inside the 10 dp end padding around the avatar.
                Box {
                    Box(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(top = 10.dp, bottom = 10.dp, end = 10.dp)
                    ) {
                        ThemedUserAvatar(
                            initials = userSearchResult.initials,
                            image = image,
                        ) {
                            AvatarPresenceBadge(presence)
                        }
                    }
                    // Without showOrigin the Box holds only the avatar, so the row's layout is
                    // otherwise the same.
                    if (showOrigin) {
                        SearchProviderIcon(
                            modifier = Modifier.align(Alignment.TopEnd),
                            icon = {
                                Icon(Icons.Default.Home, contentDescription = null)
                            },
                        )
                    }
                }
                // A weight of 1f gives the text column all width left after the avatar, so long
                // names are cut off with an ellipsis instead of pushing the row wider.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = userSearchResult.displayName,
                        style = MaterialTheme.typography.labelLarge,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    // The full ID keeps entries with the same display name apart, and it also
                    // wraps to at most two lines.
                    Text(
                        text = userSearchResult.userId.full,
                        style = MaterialTheme.typography.labelMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
            }
        }
    }
}
