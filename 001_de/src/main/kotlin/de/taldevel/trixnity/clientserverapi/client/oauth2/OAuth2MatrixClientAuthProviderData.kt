package de.taldevel.trixnity.clientserverapi.client.oauth2

import io.ktor.http.Url

/** What an OAuth2 login hands to the client once it is done: the homeserver and the access token it issued. */
class OAuth2MatrixClientAuthProviderData(val serverUrl: Url, val accessToken: String)
