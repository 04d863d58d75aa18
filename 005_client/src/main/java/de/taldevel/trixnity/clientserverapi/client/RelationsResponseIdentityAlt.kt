/*
 * Returns the given GetRelationsResponse unchanged, exactly as RelationsResponseIdentity does, so
 * either one fits a decoder's responseHandler.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.room.GetRelationsResponse

internal class RelationsResponseIdentityAlt : suspend (GetRelationsResponse) -> GetRelationsResponse {
    override suspend fun invoke(response: GetRelationsResponse): GetRelationsResponse = response
}
