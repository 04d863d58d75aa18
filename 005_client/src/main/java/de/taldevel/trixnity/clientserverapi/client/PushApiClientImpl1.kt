package de.taldevel.trixnity.clientserverapi.client

/**
 * Returns its Unit argument unchanged and does no other work.
 */
suspend fun PushApiClientImpl.test1234567890(empty: Unit): Unit = empty
