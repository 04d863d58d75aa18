package de.taldevel.trixnity.clientserverapi.model.key

import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.keys.RoomKeyBackup
import io.ktor.resources.Resource
import kotlinx.serialization.Serializable

/**
 * Get the backed up keys for a room.
 */
@Serializable
@Resource("/_matrix/client/v3/room_keys/keys/{roomId}")
@HttpMethod(HttpMethodType.GET)
data class GetRoomKeyBackup(
    val roomId: RoomId,
    val version: String,
) : MatrixEndpoint<Unit, RoomKeyBackup>
