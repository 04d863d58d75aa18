/*
 * Shows a dialog for sharing files, text or a link into a chat room, driven entirely by a
 * ShareDataViewModel. The view collects the model's sync flag, room list, selected room and
 * sending flag as Compose state, so any change to them recomposes the dialog. A preview of the
 * shared data sits above the room list, and both are inside one scroll container that shares its
 * list state with the room LazyColumn. Closing, dismissing or pressing cancel all call the model's
 * cancel, while the send button calls send.
 */
package de.taldevel.trixnity.messenger.compose.view.sharing

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import de.taldevel.trixnity.messenger.MatrixMessengerConfiguration
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogFooter
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogHeader
import de.taldevel.trixnity.messenger.compose.view.theme.components.AdaptiveDialogScrollContent
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedAdaptiveDialog
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedButton
import de.taldevel.trixnity.messenger.util.SharedData
import de.taldevel.trixnity.messenger.viewmodel.sharing.ShareDataViewModel

class ShareDataViewImpl : ShareDataView {
    @Composable
    override fun create(viewModel: ShareDataViewModel) {
        val i18n = get<I18nView>()

        val state = rememberLazyListState()
        val initialSyncFinished by viewModel.roomList.initialSyncFinished.collectAsState()
        val allRooms by viewModel.roomList.elements.collectAsState()
        val selectedRoomId by viewModel.selectedRoomId.collectAsState()
        val sending by viewModel.sending.collectAsState()
        // Send is allowed only with a room chosen and no send in progress, e.g. a selected room
        // with sending true still disables it, which blocks a second send while the first is
        // running.
        val enabled = selectedRoomId != null && !sending
        // This limit is used only by the link preview below.
        val maxMediaSizeInMemory = get<MatrixMessengerConfiguration>().maxMediaSizeInMemory

        // keep the room list scrolled to the top when sync state or rooms change
        LaunchedEffect(initialSyncFinished) { state.scrollToItem(0) }
        // Each effect restarts only when its key changes by equality, so an unchanged room list
        // does not jump the scroll position.
        LaunchedEffect(allRooms) { state.scrollToItem(0) }

        ThemedAdaptiveDialog(
            onDismissRequest = viewModel::cancel,
        ) {
            AdaptiveDialogHeader(onClose = viewModel::cancel) {
                Text(i18n.shareDataTitle(viewModel.sharedData))
            }
            // The same list state object drives both this container and the room LazyColumn below.
            AdaptiveDialogScrollContent(this, listState = state) {
                // A single file is wrapped in a one-element list so both file cases share one
                // preview row.
                when (val sharedData = viewModel.sharedData) {
                    is SharedData.SingleFile -> ShareFilesLazyRow(listOf(sharedData.file))
                    is SharedData.MultipleFiles -> ShareFilesLazyRow(sharedData.files)
                    is SharedData.PlainText -> ShareTextRow(sharedData.text)
                    is SharedData.Url -> ShareUrlRow(sharedData.url, sharedData.icon, maxMediaSizeInMemory)
                }

                when {
                    // With no rooms, a centered message replaces the list entirely.
                    allRooms.isEmpty() -> Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) { Text(i18n.roomListNoRoom()) }

                    else -> LazyColumn(modifier = Modifier.fillMaxSize(), state = state)
                    {
                        // Keying by roomId keeps each row's identity across reorders; Compose
                        // requires these keys to be unique within the list.
                        itemsIndexed(
                            items = allRooms,
                            key = { _, element -> element.roomId },
                        ) { _, element ->
                            ShareRoomListItem(element, viewModel)
                        }
                    }
                }
            }
            AdaptiveDialogFooter {
                ThemedButton(
                    onClick = viewModel::cancel,
                    style = MaterialTheme.components.commonButton
                ) {
                    Text(i18n.actionCancel())
                }
                // Uses the enabled flag computed above, unlike cancel, which is always clickable.
                ThemedButton(
                    onClick = viewModel::send,
                    enabled = enabled,
                    style = MaterialTheme.components.primaryButton
                ) {
                    Text(i18n.inputAreaSend())
                }
            }
        }
    }
}
