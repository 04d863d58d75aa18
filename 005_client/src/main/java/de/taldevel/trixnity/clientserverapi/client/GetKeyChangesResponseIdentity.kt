/*
 * Suspending function object that returns a key-changes response unchanged, for places that
 * require a response handler.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.key.GetKeyChanges

class GetKeyChangesResponseIdentity : suspend (GetKeyChanges.Response) -> GetKeyChanges.Response {
    override suspend fun invoke(response: GetKeyChanges.Response): GetKeyChanges.Response = response
}
