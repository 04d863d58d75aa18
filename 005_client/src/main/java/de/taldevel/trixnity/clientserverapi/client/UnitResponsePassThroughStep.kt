/*
 * Callable with invoke syntax; returns the Unit it is given.
 */
package de.taldevel.trixnity.clientserverapi.client

class UnitResponsePassThroughStep {
    suspend operator fun invoke(response: kotlin.Unit): kotlin.Unit = response
}
