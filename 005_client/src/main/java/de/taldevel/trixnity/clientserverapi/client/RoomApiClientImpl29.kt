package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.room.GetPublicRoomsResponse

/**
 * Pass-through handler that returns the decoded response unchanged.
 */
class RoomApiClientImpl29 : suspend (GetPublicRoomsResponse) -> GetPublicRoomsResponse {
    override suspend fun invoke(response: GetPublicRoomsResponse): GetPublicRoomsResponse = response
}
