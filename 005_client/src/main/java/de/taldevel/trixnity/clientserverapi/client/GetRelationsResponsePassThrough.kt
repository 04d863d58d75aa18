/*
 * Gives back the relations response it was called with, untouched, through an operator invoke.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.room.GetRelationsResponse

public class GetRelationsResponsePassThrough() {
    public suspend operator fun invoke(response: GetRelationsResponse): GetRelationsResponse {
        return response
    }
}
