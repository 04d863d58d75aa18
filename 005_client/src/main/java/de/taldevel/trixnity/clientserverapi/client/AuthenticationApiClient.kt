/*
 * Wraps four authentication endpoints of the Matrix client-server API as suspend calls that return
 * Result values. The interface gives each call an empty default requestBuilder.
 * AuthenticationApiClientImpl passes every call to MatrixApiClient.request, along with an endpoint
 * object, a body where one is needed, and a lambda that sets up the HTTP request. Each lambda
 * applies its fixed settings first and runs the caller's requestBuilder last, so the caller's
 * changes come after the defaults. No state is kept between calls beyond the injected client.
 */
package de.taldevel.trixnity.clientserverapi.client

import de.taldevel.trixnity.api.client.MatrixApiClient
import de.taldevel.trixnity.clientserverapi.model.authentication.GetOIDCRequestToken
import de.taldevel.trixnity.clientserverapi.model.authentication.GetThirdPartyIdentifiers
import de.taldevel.trixnity.clientserverapi.model.authentication.Logout
import de.taldevel.trixnity.clientserverapi.model.authentication.oauth2.GetServerMetadata
import de.taldevel.trixnity.clientserverapi.model.authentication.oauth2.ServerMetadata
import de.taldevel.trixnity.core.model.UserId
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.parameter
import io.ktor.http.ContentType
import io.ktor.http.contentType

public interface AuthenticationApiClient {
    public suspend fun logout(
        accessToken: String,
        requestBuilder: HttpRequestBuilder.() -> Unit = {},
    ): Result<Unit>

    public suspend fun getServerMetadata(
        requestBuilder: HttpRequestBuilder.() -> Unit = {},
    ): Result<ServerMetadata>

    public suspend fun getOIDCRequestToken(
        userId: UserId,
        body: GetOIDCRequestToken.Request,
        requestBuilder: HttpRequestBuilder.() -> Unit = {},
    ): Result<GetOIDCRequestToken.Response>

    public suspend fun getThirdPartyIdentifiers(
        accessToken: String,
        asUserId: UserId? = null,
        requestBuilder: HttpRequestBuilder.() -> Unit = {},
    ): Result<GetThirdPartyIdentifiers.Response>
}

internal class AuthenticationApiClientImpl(
    private val httpClient: MatrixApiClient
) : AuthenticationApiClient {

    override suspend fun logout(
        accessToken: String,
        requestBuilder: HttpRequestBuilder.() -> Unit
    ): Result<Unit> =
        httpClient.request(Logout) {
            contentType(ContentType.Application.Json)
            // Sends the token as an Authorization Bearer header; logout passes no body to request.
            bearerAuth(accessToken)
            requestBuilder()
        }

    override suspend fun getServerMetadata(
        requestBuilder: HttpRequestBuilder.() -> Unit
    ): Result<ServerMetadata> =
        httpClient.request(GetServerMetadata) {
            // Only the caller's settings apply here, so no token or content type is set unless
            // requestBuilder adds them.
            requestBuilder()
        }

    override suspend fun getOIDCRequestToken(
        userId: UserId,
        body: GetOIDCRequestToken.Request,
        requestBuilder: HttpRequestBuilder.() -> Unit
    ): Result<GetOIDCRequestToken.Response> =
        httpClient.request(GetOIDCRequestToken(userId), body) {
            // The body goes to request together with the endpoint built from userId and is
            // declared as JSON.
            contentType(ContentType.Application.Json)
            requestBuilder()
        }

    override suspend fun getThirdPartyIdentifiers(
        accessToken: String,
        asUserId: UserId?,
        requestBuilder: HttpRequestBuilder.() -> Unit
    ): Result<GetThirdPartyIdentifiers.Response> =
        httpClient.request(GetThirdPartyIdentifiers) {
            contentType(ContentType.Application.Json)
            bearerAuth(accessToken)
            // Ktor's parameter adds nothing for a null value, so user_id appears in the query only
            // when asUserId is given.
            parameter("user_id", asUserId)
            requestBuilder()
        }
}
