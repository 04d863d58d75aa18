/*
 * Returns the Unit it is given; there is nothing else to pass on.
 */
package de.taldevel.trixnity.clientserverapi.client

internal class InternalUnitResponsePassThrough {
    suspend operator fun invoke(response: Unit) = response
}
