/*
 * Returns the given claim-keys response unchanged, and can be called like a function.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.key.ClaimKeys

class ClaimKeysPassThrough {
    suspend operator fun invoke(value: ClaimKeys.Response): ClaimKeys.Response {
        return value
    }
}
