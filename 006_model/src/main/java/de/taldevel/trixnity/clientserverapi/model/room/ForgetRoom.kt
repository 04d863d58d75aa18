package de.taldevel.trixnity.clientserverapi.model.room

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.RoomId
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Forget a room.
 *
 * @param roomId The ID of the room.
 */
@Serializable
@Resource("/_matrix/client/v3/rooms/{roomId}/forget")
@HttpMethod(HttpMethodType.POST)
data class ForgetRoom(
    @SerialName("roomId") val roomId: RoomId
) : MatrixEndpoint<Unit, Unit>
