/*
 * Shows an extended floating action button in the bottom-end corner of the enclosing Box, only
 * while the view model reports that members can be added. A click hands off to the view model's
 * addMembers.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings.addmembers

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedFloatingActionButton
import de.taldevel.trixnity.messenger.viewmodel.room.settings.AddMembersViewModel

@Composable
fun BoxScope.AddMembersFloatingButton(addMembersViewModel: AddMembersViewModel) {
    val i18n = get<I18nView>()
    // Collecting the state flow recomposes this button whenever canAddMembers changes, so it
    // appears or disappears with that value.
    val canAddMembers by addMembersViewModel.canAddMembers.collectAsState()
    if (canAddMembers) {
        // Modifier.align comes from the BoxScope receiver, so this composable must be called
        // inside a Box.
        Box(modifier = Modifier.align(Alignment.BottomEnd).padding(end = 20.dp, bottom = 20.dp)) {
            // The same localized label serves as the visible text and the icon's accessibility
            // description.
            ThemedFloatingActionButton(
                text = { Text(i18n.addMembers()) },
                icon = { Icon(Icons.Default.Check, contentDescription = i18n.addMembers()) },
                onClick = { addMembersViewModel.addMembers() },
                expanded = true,
            )
        }
    }
}
