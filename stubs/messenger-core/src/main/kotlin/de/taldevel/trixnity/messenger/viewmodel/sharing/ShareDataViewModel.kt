// Messenger core stand-in: the viewmodel for sending shared data into a room (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.sharing

import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.messenger.util.SharedData
import de.taldevel.trixnity.messenger.viewmodel.roomlist.RoomListViewModel
import kotlinx.coroutines.flow.StateFlow

interface ShareDataViewModel {
    val sharedData: SharedData
    val roomList: RoomListViewModel
    val selectedRoomId: StateFlow<RoomId?>
    val sending: StateFlow<Boolean>
    fun send()
    fun cancel()
}
