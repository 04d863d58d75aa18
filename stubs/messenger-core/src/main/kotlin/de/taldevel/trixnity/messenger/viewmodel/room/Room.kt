// Messenger core stand-in: the viewmodels of a room (timeline and extras stacks) and of joining it
// (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.room

import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.value.Value
import de.taldevel.trixnity.messenger.viewmodel.room.settings.ExtrasRouter
import de.taldevel.trixnity.messenger.viewmodel.room.settings.RoomSettingsViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.TimelineRouter
import kotlinx.coroutines.flow.StateFlow

interface RoomViewModel {
    val timelineStack: Value<ChildStack<*, TimelineRouter.Wrapper>>
    val extrasStack: Value<ChildStack<ExtrasRouter.Config, ExtrasRouter.Wrapper>>
}

interface RoomRouter {
    sealed interface Wrapper {
        class Room(val viewModel: RoomViewModel) : Wrapper
        class RoomSettings(val viewModel: RoomSettingsViewModel) : Wrapper
    }
}

/** Asks the user before a room that isn't joined yet is opened. */
interface JoinRoomActionViewModel {
    /** What the user has to do first; null while nothing is to be done. */
    val actionNecessary: StateFlow<JoinRoomAction?>
    val error: StateFlow<String?>
    val isLoading: StateFlow<Boolean>
    val onDismiss: () -> Unit

    sealed interface JoinRoomAction {
        class AcceptInvitation(val onAcceptInvite: () -> Unit) : JoinRoomAction
        class Join(val onJoinRoom: () -> Unit) : JoinRoomAction
        /** Only members of [requiredRooms] (their names) may join. */
        class Restricted(val requiredRooms: List<String>) : JoinRoomAction
        class Knock(val hasKnocked: StateFlow<Boolean?>, val onKnock: () -> Unit) : JoinRoomAction
        data object Private : JoinRoomAction
        data object NotFound : JoinRoomAction
    }
}
