package de.taldevel.trixnity.client.user

import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.RoomEventContent
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

abstract class UserService {
    /** Whether the own user may send events of this content class in the room, from its power levels. */
    abstract fun canSendEvent(roomId: RoomId, eventClass: KClass<out RoomEventContent>): Flow<Boolean>

    inline fun <reified T : RoomEventContent> canSendEvent(roomId: RoomId): Flow<Boolean> = canSendEvent(roomId, T::class)
}
