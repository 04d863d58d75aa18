/*
 * A suspend function value that returns the Unit it is given.
 */
package de.taldevel.trixnity.clientserverapi.client

class UnitResponsePassThrough : suspend (Unit) -> Unit {
    override suspend fun invoke(response: Unit) = response
}
