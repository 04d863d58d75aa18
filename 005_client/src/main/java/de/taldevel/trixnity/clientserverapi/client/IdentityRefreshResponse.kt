package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.authentication.Refresh

/**
 * Returns the given Refresh.Response unchanged, with no copying or checks.
 */
class IdentityRefreshResponse {
    suspend operator fun invoke(it: Refresh.Response): Refresh.Response = it
}
