/*
 * Returns the Unit it receives unchanged, as a pass-through step.
 */
package de.taldevel.trixnity.clientserverapi.client

class UserApiUnitResponseIdentity {
    suspend operator fun invoke(response: Unit): Unit = response
}
