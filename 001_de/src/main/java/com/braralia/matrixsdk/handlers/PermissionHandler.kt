/*
 * Logs, for one room, whether the client may send room message events. It logs once for each value
 * the permission flow emits, and keeps collecting while the flow does, so each change is logged
 * again.
 */
package com.braralia.matrixsdk.handlers

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.user
import de.taldevel.trixnity.core.model.RoomId
import de.taldevel.trixnity.core.model.events.m.room.RoomMessageEventContent
import org.apache.logging.log4j.Logger

class PermissionHandler {

    companion object {
        suspend fun handlePermissions(client: MatrixClient, room: RoomId, logger: Logger) {
            client.user.canSendEvent<RoomMessageEventContent>(
                room
            ).collect { state ->
                if (!state) {
                    logger.warn("Bridge does not have permission to send messages. Please check room permissions")
                }

                if (state) {
                    logger.info("Bridge has permission to send messages")
                }
            }
        }

    }

}
