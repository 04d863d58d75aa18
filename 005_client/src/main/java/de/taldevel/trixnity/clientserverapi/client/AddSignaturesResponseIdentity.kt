/*
 * Suspending function object that returns an add-signatures response unchanged, for places that
 * require a response handler.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.key.AddSignatures

class AddSignaturesResponseIdentity : suspend (AddSignatures.Response) -> AddSignatures.Response {
    override suspend fun invoke(response: AddSignatures.Response): AddSignatures.Response = response
}
