/*
 * Describes the OAuth 2.0 authorization server metadata endpoint, marked as needing no
 * authentication, and the ServerMetadata class its body decodes to.
 */
package de.taldevel.trixnity.clientserverapi.model.authentication.oauth2

import de.taldevel.trixnity.core.Auth
import de.taldevel.trixnity.core.AuthRequired
import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The homeserver's OAuth 2.0 authorization server metadata. */
@Serializable
@Resource("/_matrix/client/v1/auth_metadata")
@HttpMethod(HttpMethodType.GET)
@Auth(AuthRequired.NO)
object GetServerMetadata : MatrixEndpoint<Unit, ServerMetadata>

/**
 * issuer, authorizationEndpoint and tokenEndpoint have no default, so a document missing any of
 * them fails to decode. The other four fields default to null when absent.
 */
@Serializable
data class ServerMetadata(
    @SerialName("issuer") val issuer: String,
    @SerialName("authorization_endpoint") val authorizationEndpoint: String,
    @SerialName("token_endpoint") val tokenEndpoint: String,
    @SerialName("registration_endpoint") val registrationEndpoint: String? = null,
    @SerialName("revocation_endpoint") val revocationEndpoint: String? = null,
    @SerialName("device_authorization_endpoint") val deviceAuthorizationEndpoint: String? = null,
    @SerialName("grant_types_supported") val grantTypesSupported: List<String>? = null,
)
