/*
 * Returns the given GetKeys response unchanged from a suspending invoke.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.key.GetKeys

internal class GetKeysResponseIdentity {
    suspend operator fun invoke(response: GetKeys.Response) = response
}
