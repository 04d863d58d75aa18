/*
 * Gives back the room-alias response it was called with, untouched, through an operator invoke.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.room.GetRoomAlias

public class GetRoomAliasResponsePassThrough() {
    public suspend operator fun invoke(response: GetRoomAlias.Response): GetRoomAlias.Response {
        return response
    }
}
