package com.braralia.matrixsdk

import com.braralia.matrixsdk.MatrixBot.Global
import de.taldevel.trixnity.clientserverapi.model.room.GetJoinedMembers
import de.taldevel.trixnity.core.model.RoomId

/**
 * Obtains the response from the room to get the joined members from.
 *
 * Wraps Trixnity's getJoinedMembers and returns null instead of a
 * failed result when the request does not succeed.
 */
internal suspend fun fetchRoomMembers(
    roomId: String
): GetJoinedMembers.Response? {
    val joinedMembers: Result<GetJoinedMembers.Response>
        =
        Global.client
            .api
            .room
            .getJoinedMembers(RoomId(roomId))
    // Any failure becomes null, so callers cannot tell a failed request apart from a missing
    // response.
    return joinedMembers.getOrNull()
}
