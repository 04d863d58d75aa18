/*
 * Shows the users picked so far as a wrapping row of selected input chips, one per user, read from
 * a StateFlow the caller owns. Clicking a chip only calls onRemove; the chip disappears once the
 * caller emits a list without that user.
 */
package de.taldevel.trixnity.messenger.compose.view.search.user

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.buttonPointerModifier
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedInputChip
import de.taldevel.trixnity.messenger.search.user.UserSearchResult
import de.taldevel.trixnity.messenger.search.user.homeserver.HomeserverUserSearchResult
import kotlinx.coroutines.flow.StateFlow

/** The users chosen so far, as chips; a click on a chip takes the user out again. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun UsersInGroup(users: StateFlow<List<UserSearchResult>>, onRemove: (UserSearchResult) -> Unit) {
    val chosen by users.collectAsState()
    // FlowRow wraps the chips onto new lines instead of scrolling, so many users make the block
    // taller.
    FlowRow(Modifier.padding(horizontal = 10.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // Homeserver results show their display name when it is present; any other result type, or
        // a missing name, falls back to the id.
        chosen.forEach { user ->
            ThemedInputChip(
                selected = true,
                onClick = { onRemove(user) },
                label = { Text((user as? HomeserverUserSearchResult)?.displayName ?: user.id) },
                modifier = Modifier.buttonPointerModifier(),
                trailingIcon = ComposableSingletonsSearchTermFilterSettings.closeIcon,
            )
        }
    }
}
