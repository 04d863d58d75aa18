/*
 * Returns its Unit argument unchanged, matching the suspend handler shape the decoders take.
 */
package de.taldevel.trixnity.clientserverapi.client

private suspend fun passThroughUnit(response: Unit): Unit = response
