/*
 * Returns the Unit argument as it is, an identity step for Unit results.
 */
package de.taldevel.trixnity.clientserverapi.client

suspend fun PushApiClientImpl.passThroughUnit(empty: Unit): Unit = empty
