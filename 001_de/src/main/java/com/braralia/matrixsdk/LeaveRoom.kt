/*
 * Leaves a room through the client API, then forgets it, logging the outcome.
 */
package com.braralia.matrixsdk

import com.braralia.matrixsdk.MatrixBot.Global
import de.taldevel.trixnity.core.model.RoomId

/**
 * Leave a room and forget it.
 */
internal suspend fun MatrixBot.leaveRoomTask(roomId: String) {
    Global.client
        .api
        .room
        .leaveRoom(RoomId(roomId))
        .onFailure {
            logger.info("Failed to leave room $roomId: ${it.message}")
            // Returns early, so a room that could not be left is neither forgotten nor logged as
            // left.
            return
        }

    Global.client
        .api
        .room
        .forgetRoom(RoomId(roomId))
    logger.info("Successfully left room $roomId")
}
