package de.taldevel.trixnity.clientserverapi.client

// Passes the decoded response through unchanged.
internal val unitResponseHandler: suspend (Unit) -> Unit = { it }
