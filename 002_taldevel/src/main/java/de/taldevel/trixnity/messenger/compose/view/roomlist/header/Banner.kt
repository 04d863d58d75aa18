/*
 * Room list header banners that slide in and out above the list. Banner wraps any content in a
 * themed full-width surface inside AnimatedVisibility, expanding vertically when shown and
 * shrinking when hidden. It adds click handling with a bounded ripple only when a handler is
 * passed. The three specific banners each collect state flows from RoomListViewModel and derive
 * both their visibility and their text from them: failed syncs, the first unverified account and
 * the search toggle. All user-facing strings come from the I18nView obtained through get.
 */
package de.taldevel.trixnity.messenger.compose.view.roomlist.header

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.collectAsTextFieldValueState
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.common.modifier.thenNullable
import de.taldevel.trixnity.messenger.compose.view.theme.components.SurfaceStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedHorizontalDivider
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.util.inputFocusNavigation
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel

@Composable
fun Banner(
    style: SurfaceStyle? = MaterialTheme.components.commonBanner,
    visible: Boolean,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // Remembered so the same interaction source, which tracks press state for the ripple, survives
    // recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // When onClick is null this value is null, so no pointer or clickable modifier is built and
    // the surface stays inert.
    val clickableModifier =
        onClick?.let {
            Modifier
                .buttonPointerModifier()
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = true),
                    onClick = it,
                )
        }

    // When visible turns false, the content stays composed until the shrink animation ends.
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically(),
        exit = shrinkVertically(),
    ) {
        ThemedSurface(style, Modifier.fillMaxWidth().thenNullable(clickableModifier)) {
            content()
        }
    }
}

@Composable
fun SyncErrorBanner(roomListViewModel: RoomListViewModel) {
    val i18n = get<I18nView>()
    // The same snapshot drives visibility and wording, so the banner shows as soon as failedFor
    // holds at least one entry.
    val syncStates by roomListViewModel.syncStates.collectAsState()
    Banner(
        style = MaterialTheme.components.errorBanner,
        visible = syncStates.failedFor.isNotEmpty(),
    ) {
        Row(modifier = Modifier.padding(24.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Default.CloudOff,
                contentDescription = i18n.roomListSyncErrorNoConnection()
            )
            Spacer(Modifier.size(12.dp))
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // A failure on every account gets the generic no-internet line; a partial failure,
                // such as one of two accounts, lists the affected accounts through
                // joinFailedToString instead.
                if (syncStates.failedForAll) {
                    Text(i18n.roomListSyncErrorNoInternet(), style = MaterialTheme.typography.labelLarge)
                } else {
                    Text(
                        i18n.roomListSyncErrorAccounts(syncStates.joinFailedToString()),
                        style = MaterialTheme.typography.labelLarge
                    )
                }
                // This second line appears under both headlines.
                Text(i18n.roomListSyncErrorSendMessages(), style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

@Composable
fun NotVerifiedBanner(roomListViewModel: RoomListViewModel) {
    val i18n = get<I18nView>()
    // Only the head of the unverified list is shown and offered for verification; with three
    // entries, the other two surface only once the earlier ones leave the list.
    val firstUserNotVerified = roomListViewModel.unverifiedAccounts.collectAsState().value.firstOrNull()

    Banner(
        style = MaterialTheme.components.errorBanner,
        visible = firstUserNotVerified != null,
        onClick = remember(firstUserNotVerified, roomListViewModel) {
            {
                if (firstUserNotVerified != null) roomListViewModel.verifyAccount(firstUserNotVerified)
            }
        }
    ) {
        Row(modifier = Modifier.padding(24.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = i18n.roomListAccountNotVerifiedIcon()
            )
            Spacer(Modifier.size(12.dp))

            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // While the banner shrinks away the account is already null, so the message is
                // left out rather than formatted with no account.
                if (firstUserNotVerified != null) {
                    Text(
                        i18n.roomListAccountNotVerifiedMessage(firstUserNotVerified),
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            }
        }
    }
}

@Composable
fun SearchRoomsBanner(roomListViewModel: RoomListViewModel) {
    val i18n = get<I18nView>()
    val showSearch by roomListViewModel.showSearch.collectAsState()
    // This text-field state is read by the field for its value, and the field's edits are written
    // back into it.
    val searchTerm = roomListViewModel.searchTerm.collectAsTextFieldValueState()
    val autofocusRequester = remember { FocusRequester() }

    Banner(
        style = MaterialTheme.components.commonBanner,
        visible = showSearch,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            OutlinedTextField(
                value = searchTerm.value,
                onValueChange = remember(searchTerm) { { searchTerm.value = it } },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)
                    .heightIn(40.dp)
                    .focusRequester(autofocusRequester)
                    .inputFocusNavigation()
                    .onKeyEvent(remember(roomListViewModel) { roomListViewModel::searchRoomsKeyHandler }),
                label = { Text(i18n.roomListSearch()) },
                leadingIcon = {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = i18n.roomListSearch(),
                    )
                },
                keyboardOptions = KeyboardOptions(
                    autoCorrectEnabled = false,
                    imeAction = ImeAction.Search
                ),
                shape = RoundedCornerShape(8.dp),
            )
            // The divider sits below the field and hides along with it.
            ThemedHorizontalDivider()
        }
    }

    // Focus the search field whenever the search banner gets shown
    LaunchedEffect(showSearch) {
        // The effect restarts on every toggle but only acts when the banner opens. It runs after
        // the composition in which the field first appears, so the requester is already attached
        // when focus is requested.
        if (showSearch) {
            autofocusRequester.requestFocus()
        }
    }
}
