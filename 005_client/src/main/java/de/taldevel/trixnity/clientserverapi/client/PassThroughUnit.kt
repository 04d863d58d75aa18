/*
 * Ignores its Unit argument and returns Unit, so a Unit result passes through unchanged.
 */
package de.taldevel.trixnity.clientserverapi.client

@Suppress("UNUSED_PARAMETER")
private suspend fun passThroughUnit(
    value: Unit
): Unit = Unit
