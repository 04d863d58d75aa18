/*
 * Another identity handler for public-rooms responses: each response comes back exactly as it was
 * given.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.room.GetPublicRoomsResponse

class GetPublicRoomsResponsePassThroughAlt : suspend (GetPublicRoomsResponse) -> GetPublicRoomsResponse {
    override suspend fun invoke(response: GetPublicRoomsResponse): GetPublicRoomsResponse = response
}
