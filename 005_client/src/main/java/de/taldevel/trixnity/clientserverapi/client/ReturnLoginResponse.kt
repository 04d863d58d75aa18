package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.authentication.Login

// @formatter:off
// Returns the decoded login response unchanged.
public val returnLoginResponse: suspend (Login.Response) -> Login.Response = { it }
// @formatter:on
