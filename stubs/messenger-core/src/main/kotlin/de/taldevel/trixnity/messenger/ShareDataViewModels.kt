// Messenger core stand-in: sharing data from outside (the system's share) into a room of the logged-in account,
// through the project's client; its client sends text messages only, so a shared text or link is sent as one.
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

/** The shared data and the account's rooms; choosing a room in the list selects it, sending closes the share. */
class ShareDataViewModelImpl(
    override val sharedData: SharedData,
    private val client: MatrixClient,
    private val coroutineScope: CoroutineScope,
    account: AccountViewModel,
    private val onClose: () -> Unit,
) : ShareDataViewModel {
    override val selectedRoomId = MutableStateFlow<RoomId?>(null)
    override val roomList: RoomListViewModel =
        RoomListViewModelImpl(client, coroutineScope, account, { roomId, _ -> selectedRoomId.value = roomId }) {}
    override val sending = MutableStateFlow(false)

    override fun send() {
        val roomId = selectedRoomId.value ?: return
        val body = when (val data = sharedData) {
            is SharedData.PlainText -> data.text
            is SharedData.Url -> data.url
            is SharedData.SingleFile, is SharedData.MultipleFiles -> return
        }
        sending.value = true
        coroutineScope.launch {
            client.room.sendMessage(roomId) { text(body) }
            sending.value = false
            onClose()
        }
    }

    override fun cancel() = onClose()
}
