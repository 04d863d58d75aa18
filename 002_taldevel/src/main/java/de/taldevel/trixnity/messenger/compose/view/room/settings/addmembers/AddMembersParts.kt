/*
 * Draws the notice about history that new members cannot decrypt, read from the add members view
 * model as state. While that text is null nothing is drawn. Otherwise an info icon, a small spacer
 * and the text sit in a padded row, centered vertically.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings.addmembers

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.taldevel.trixnity.messenger.compose.view.common.VerySmallSpacer
import de.taldevel.trixnity.messenger.viewmodel.room.settings.AddMembersViewModel

/** The notice that new members can't read the encrypted history; nothing when there is none. */
@Composable
fun UndecryptableHistoryInfo(addMembersViewModel: AddMembersViewModel) {
    val info by addMembersViewModel.undecryptableHistoryInfo.collectAsState()
    info?.let {
        Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // A null description marks the icon as decorative for screen readers; the text beside
            // it carries the meaning.
            Icon(Icons.Default.Info, contentDescription = null)
            VerySmallSpacer()
            Text(it, style = MaterialTheme.typography.bodySmall)
        }
    }
}
