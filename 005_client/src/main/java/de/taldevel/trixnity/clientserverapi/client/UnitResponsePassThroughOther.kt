/*
 * A suspend function value that returns the Unit it receives.
 */
package de.taldevel.trixnity.clientserverapi.client

class UnitResponsePassThroughOther : suspend (Unit) -> Unit {
    override suspend fun invoke(value: Unit) = value
}
