package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.authentication.GetMsisdnRequestTokenForRegistration

/**
 * Passes the decoded response through unchanged.
 */
internal val msisdnRequestTokenForRegistrationResponseHandler:
    suspend (GetMsisdnRequestTokenForRegistration.Response) -> GetMsisdnRequestTokenForRegistration.Response =
    { it }
