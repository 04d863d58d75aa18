/*
 * Hands back the given Unit unchanged, as a suspending identity function.
 */
package de.taldevel.trixnity.clientserverapi.client

class IdentityUnit {
    suspend operator fun invoke(response: Unit): Unit = response
}
