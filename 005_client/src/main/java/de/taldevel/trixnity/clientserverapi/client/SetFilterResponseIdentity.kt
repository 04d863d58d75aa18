/*
 * Returns the given SetFilter.Response unchanged, as a pass-through step.
 */
package de.taldevel.trixnity.clientserverapi.client

class SetFilterResponseIdentity {
    suspend operator fun invoke(response: de.taldevel.trixnity.clientserverapi.model.user.SetFilter.Response): de.taldevel.trixnity.clientserverapi.model.user.SetFilter.Response = response
}
