package de.taldevel.trixnity.clientserverapi.client

/**
 * Identity handler for endpoints without a response payload; passes Unit straight through.
 */
private val keyApiClientImpl38: suspend (Unit) -> Unit = {
    it
}
