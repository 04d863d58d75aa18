/*
 * Declares authentication and account endpoints as serializable objects or data classes. Each one
 * carries its path in @Resource, its method in @HttpMethod and, where given, its auth requirement
 * in @Auth. Its request and response shapes are the MatrixEndpoint type arguments, usually nested
 * serializable classes. Ktor Resources fills a path placeholder such as {userId} from the property
 * with the same serial name. The two msisdn token endpoints share one request class, and
 * GetThirdPartyIdentifiers takes Unit as its request type.
 */
package de.taldevel.trixnity.clientserverapi.model.authentication

import de.taldevel.trixnity.core.Auth
import de.taldevel.trixnity.core.AuthRequired
import de.taldevel.trixnity.core.HttpMethod
import de.taldevel.trixnity.core.HttpMethodType
import de.taldevel.trixnity.core.MatrixEndpoint
import io.ktor.resources.Resource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import de.taldevel.trixnity.core.model.UserId
import kotlinx.serialization.json.JsonObject

@Serializable
@Resource("/_matrix/client/v3/account/password/msisdn/requestToken")
@HttpMethod(HttpMethodType.POST)
@Auth(AuthRequired.NO)
object GetMsisdnRequestTokenForPassword :
    MatrixEndpoint<GetMsisdnRequestTokenForPassword.Request, GetMsisdnRequestTokenForPassword.Response> {
    /**
     * None of the four fields has a default, so each must be supplied. The same class is reused as
     * the request of GetMsisdnRequestTokenForRegistration.
     */
    @Serializable
    data class Request(
        @SerialName("client_secret") val clientSecret: String,
        @SerialName("country") val country: String,
        @SerialName("phone_number") val phoneNumber: String,
        @SerialName("send_attempt") val sendAttempt: Long,
    )

    /**
     * submitUrl defaults to null, so a reply without submit_url still decodes. sessionId has no
     * default, so a reply lacking sid fails to decode.
     */
    @Serializable
    data class Response(@SerialName("sid") val sessionId: String, @SerialName("submit_url") val submitUrl: String? = null)
}

/**
 * Differs from the password variant in its path. It reuses that variant's Request class but
 * declares its own Response of the same shape, so the two responses are distinct types.
 */
@Serializable
@Resource("/_matrix/client/v3/register/msisdn/requestToken")
@HttpMethod(HttpMethodType.POST)
@Auth(AuthRequired.NO)
object GetMsisdnRequestTokenForRegistration :
    MatrixEndpoint<GetMsisdnRequestTokenForPassword.Request, GetMsisdnRequestTokenForRegistration.Response> {
    @Serializable
    data class Response(@SerialName("sid") val sessionId: String, @SerialName("submit_url") val submitUrl: String? = null)
}

/** An OpenID token that a third party can check against the homeserver to learn [userId]'s identity. */
@Serializable
@Resource("/_matrix/client/v3/user/{userId}/openid/request_token")
@HttpMethod(HttpMethodType.POST)
data class GetOIDCRequestToken(@SerialName("userId") val userId: UserId) :
    MatrixEndpoint<GetOIDCRequestToken.Request, GetOIDCRequestToken.Response> {
    /**
     * An empty serializable object that stands as the request type of this endpoint.
     */
    @Serializable
    object Request

    /**
     * tokenType falls back to "Bearer" when token_type is missing. accessToken, expiresIn and
     * matrixServerName have no default and are required.
     */
    @Serializable
    data class Response(
        @SerialName("access_token") val accessToken: String,
        @SerialName("expires_in") val expiresIn: Long,
        @SerialName("matrix_server_name") val matrixServerName: String,
        @SerialName("token_type") val tokenType: String = "Bearer",
    )
}

@Serializable
@Resource("/_matrix/client/v3/account/3pid")
@HttpMethod(HttpMethodType.GET)
object GetThirdPartyIdentifiers : MatrixEndpoint<Unit, GetThirdPartyIdentifiers.Response> {
    /**
     * Each identifier stays a raw JsonObject, so its inner fields are not checked when decoding.
     * Only the threepids key itself is required.
     */
    @Serializable
    data class Response(@SerialName("threepids") val thirdPartyIdentifiers: List<JsonObject>)
}

@Serializable
@Resource("/_matrix/client/v3/refresh")
@HttpMethod(HttpMethodType.POST)
@Auth(AuthRequired.NO)
object Refresh : MatrixEndpoint<Refresh.Request, Refresh.Response> {
    @Serializable
    data class Request(@SerialName("refresh_token") val refreshToken: String)

    /**
     * Only accessToken is required. A reply that omits expires_in_ms or refresh_token decodes with
     * null in that field.
     */
    @Serializable
    data class Response(
        @SerialName("access_token") val accessToken: String,
        @SerialName("expires_in_ms") val accessTokenExpiresInMs: Long? = null,
        @SerialName("refresh_token") val refreshToken: String? = null,
    )
}
