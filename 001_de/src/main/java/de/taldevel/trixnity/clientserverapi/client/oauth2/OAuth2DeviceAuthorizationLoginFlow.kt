/*
 * Declares a two-step device authorization login: createAuthRequest returns a user code and
 * verification URIs to show, and waitForLogin returns the resulting provider data, each wrapped in
 * Result.
 */
package de.taldevel.trixnity.clientserverapi.client.oauth2

import io.ktor.http.Url

interface OAuth2DeviceAuthorizationLoginFlow {
    suspend fun createAuthRequest(): Result<AuthRequestData>
    suspend fun waitForLogin(): Result<OAuth2MatrixClientAuthProviderData>

    data class AuthRequestData(
        val userCode: String,
        val verificationUri: Url,
        val verificationUriComplete: Url? = null,
    )
}
