/*
 * Hands back the given Refresh.Response unchanged, as a suspending identity function.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.authentication.Refresh

class IdentityRefreshResponse {
    suspend operator fun invoke(response: Refresh.Response): Refresh.Response = response
}
