package de.taldevel.trixnity.clientserverapi.client

// @formatter:off
// Returns the decoded empty response unchanged.
public val returnUnit: suspend (Unit) -> Unit = { it }
// @formatter:on
