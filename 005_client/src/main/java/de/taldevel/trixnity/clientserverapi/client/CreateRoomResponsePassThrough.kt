/*
 * An identity handler: the create-room response it is given is the one it returns.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.room.CreateRoom

class CreateRoomResponsePassThrough : suspend (CreateRoom.Response) -> CreateRoom.Response {
    override suspend fun invoke(response: CreateRoom.Response): CreateRoom.Response = response
}
