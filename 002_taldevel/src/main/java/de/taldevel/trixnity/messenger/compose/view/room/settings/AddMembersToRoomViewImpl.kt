/*
 * Renders the screen for adding members to a room, built from the state flows and callbacks of one
 * AddMembersViewModel. Each collected flow recomposes the screen when it emits, so the error
 * dialog, the history notice and the confirm button appear and vanish as the view model's values
 * change. User actions go back to the view model only through its callbacks: back, errorDismiss,
 * onUserClick and addMembers. Both search components read from the same potentialMembersViewModel.
 */
package de.taldevel.trixnity.messenger.compose.view.room.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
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
import de.taldevel.trixnity.messenger.compose.view.common.Header
import de.taldevel.trixnity.messenger.compose.view.common.MiddleSpacer
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.search.UsersInGroup
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedFloatingActionButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedModalDialog
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components.ModalDialogHeader
import de.taldevel.trixnity.messenger.viewmodel.room.settings.AddMembersViewModel

class AddMembersToRoomViewImpl : AddMembersToRoomView {
    @Composable
    override fun create(addMembersViewModel: AddMembersViewModel) {
        // The value starts as the flow's current state and is used only to decide whether the
        // floating confirm button is drawn.
        val canAddMembers by addMembersViewModel.canAddMembers.collectAsState()
        val error by addMembersViewModel.error.collectAsState()
        val errorCause by addMembersViewModel.errorCause.collectAsState()
        val undecryptableHistoryInfo by addMembersViewModel.undecryptableHistoryInfo.collectAsState()
        val i18n = get<I18nView>()
        Box(Modifier.fillMaxSize()) {
            // The button is a second child of this inner Box, so Modifier.align(BottomEnd) floats
            // it over the column at the bottom corner instead of placing it after the search list.
            Box(Modifier.fillMaxSize()) {
                Column {
                    Header(addMembersViewModel::back, i18n.addMembers())

                    // The dialog is composed only while error is non-null. Dismissing it from
                    // outside and pressing OK both call errorDismiss, so the two ways of closing
                    // it behave the same.
                    error?.also { errorMessage ->
                        ThemedModalDialog(onDismissRequest = addMembersViewModel::errorDismiss) {
                            ModalDialogHeader {
                                Text(i18n.anErrorHasOccurred())
                            }
                            ModalDialogContent {
                                Text(errorMessage)
                                // The cause is optional extra detail, shown in the theme's error
                                // colour under the main message.
                                errorCause?.also {
                                    Text(it, color = MaterialTheme.colorScheme.error)
                                }
                            }
                            ModalDialogFooter {
                                ThemedButton(addMembersViewModel::errorDismiss, style = MaterialTheme.components.primaryButton) {
                                    Text(i18n.actionOk())
                                }
                            }
                        }
                    }

                    // The row is drawn only when the view model supplies notice text. It has no
                    // dismiss action here, so it stays as long as the value is non-null.
                    undecryptableHistoryInfo?.let {
                        Row(
                            Modifier.padding(15.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically

                        ) {
                            Icon(Icons.Default.Info, i18n.commonInformation())
                            MiddleSpacer()
                            Text(it)
                        }
                    }
                    // UsersInGroup gets only the search handler, while SearchUsersSettings below
                    // gets the whole potentialMembersViewModel, so both work on the same search
                    // state.
                    val handler = addMembersViewModel.potentialMembersViewModel.searchHandler
                    UsersInGroup(userSearchHandler = handler)

                    val potentialMembersViewModel = addMembersViewModel.potentialMembersViewModel
                    // Clicks on results go to the view model's onUserClick, so the selection is
                    // held there and not in this view.
                    SearchUsersSettings(
                        potentialMembersViewModel = potentialMembersViewModel,
                        onUserClick = addMembersViewModel::onUserClick,
                    )

                }
                if (canAddMembers) {
                    Box(Modifier.align(Alignment.BottomEnd).padding(end = 20.dp, bottom = 20.dp)) {
                        // expanded = true keeps the text label visible next to the icon. The same
                        // addMembers string also serves as the icon's content description.
                        ThemedFloatingActionButton(
                            onClick = addMembersViewModel::addMembers,
                            expanded = true,
                            text = { Text(i18n.addMembers()) },
                            icon = { Icon(Icons.Default.Check, i18n.addMembers()) },
                        )
                    }
                }
            }
        }
    }
}
