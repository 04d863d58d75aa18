// Messenger core stand-in: sharing data from outside (the system's share) into a room of the logged-in account,
// through the project's client; a shared text or link is sent as a text message, shared files are uploaded and sent as
// file messages (MediaViewModels.kt); the share stays open where a file could not be sent.
package de.taldevel.trixnity.messenger

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.room.message.text
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.messenger.util.SharedData
import de.taldevel.trixnity.messenger.viewmodel.roomlist.AccountViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModelImpl
import de.taldevel.trixnity.messenger.viewmodel.sharing.ShareDataViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The shared data and the account's joined rooms; choosing a room in the list selects it, sending closes the share. */
class ShareDataViewModelImpl(
    override val sharedData: SharedData,
    private val client: MatrixClient,
    private val coroutineScope: CoroutineScope,
    account: AccountViewModel,
    private val onClose: () -> Unit,
) : ShareDataViewModel {
    override val selectedRoomId = MutableStateFlow<RoomId?>(null)
    override val roomList: RoomListViewModel =
        RoomListViewModelImpl(client, coroutineScope, account, { roomId, _ -> selectedRoomId.value = roomId }, joinedOnly = true) {}
    override val sending = MutableStateFlow(false)

    override fun send() {
        val roomId = selectedRoomId.value ?: return
        sending.value = true
        coroutineScope.launch {
            val sent = when (val data = sharedData) {
                is SharedData.PlainText -> runCatching { client.room.sendMessage(roomId) { text(data.text) } }
                is SharedData.Url -> runCatching { client.room.sendMessage(roomId) { text(data.url) } }
                is SharedData.SingleFile -> client.sendFile(roomId, data.file)
                is SharedData.MultipleFiles -> runCatching { data.files.forEach { client.sendFile(roomId, it).getOrThrow() } }
            }
            sending.value = false
            if (sent.isSuccess) onClose()
        }
    }

    override fun cancel() = onClose()
}
