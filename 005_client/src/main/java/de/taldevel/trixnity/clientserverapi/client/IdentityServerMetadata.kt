package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.clientserverapi.model.authentication.oauth2.ServerMetadata

/**
 * Passes the decoded server metadata through unchanged.
 */
internal val serverMetadataResponseHandler: suspend (ServerMetadata) -> ServerMetadata =
    { it }
