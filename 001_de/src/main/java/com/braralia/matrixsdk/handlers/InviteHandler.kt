/*
 * Turns pending invitations into joins by scanning the client's room store and joining each room
 * whose membership is INVITE.
 */
package com.braralia.matrixsdk.handlers

import de.taldevel.trixnity.client.MatrixClient
import de.taldevel.trixnity.client.room
import de.taldevel.trixnity.client.flattenValues
import de.taldevel.trixnity.core.model.events.m.room.Membership

class InviteHandler {


    companion object {
        // Joins every room the client has been invited to; join failures are ignored.
        suspend fun handleInvite(client: MatrixClient) {
            // collect suspends as long as the flow emits, rescanning every emitted room list, so
            // the call does not return while it lasts.
            client.room.getAll().flattenValues().collect { roomList ->
                roomList.filter { room ->
                    room.membership == Membership.INVITE
                }.forEach { room ->
                    client.api.room.joinRoom(roomId = room.roomId)
                }
            }
        }
    }

}
