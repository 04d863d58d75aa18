/*
 * Suspending pass-through handler that returns its Unit response unchanged.
 */
package de.taldevel.trixnity.clientserverapi.client

class KeyApiUnitResponseIdentity : suspend (Unit) -> Unit {
    override suspend fun invoke(
        response: Unit
    ): Unit = response
}
