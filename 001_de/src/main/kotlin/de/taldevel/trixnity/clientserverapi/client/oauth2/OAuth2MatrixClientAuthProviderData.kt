package de.taldevel.trixnity.clientserverapi.client.oauth2

/** What an OAuth2 login hands to the client once it is done. */
class OAuth2MatrixClientAuthProviderData
