/*
 * Hands back the given Unit response unchanged, as a suspending identity function.
 */
package de.taldevel.trixnity.clientserverapi.client

private suspend fun passThroughUnit(response: Unit) = response
